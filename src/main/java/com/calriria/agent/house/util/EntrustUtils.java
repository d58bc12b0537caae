/*
 * Fills in missing ID-card side labels (`OBVERSE`/`REVERSE`) on a list of images, editing the
 * image objects in place. The two methods run the same steps on two different image types. A list
 * where every image already has a position is left unchanged.
 */
package com.calriria.agent.house.util;

import android.text.TextUtils;

import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.house.bean.EntrustModuleFromInfo;
import com.calriria.agent.house.bean.EntrustModuleInfo;
import com.calriria.agent.house.qenum.EntrustIDCardSideEnum;

import java.util.ArrayList;

public class EntrustUtils {

    /**
     * Labels are collected before any are assigned, so the list never changes during the fill
     * loop. With no labels at all, index 0 becomes `OBVERSE` and every later blank becomes
     * `REVERSE`. Example: three blanks give `OBVERSE`, `REVERSE`, `REVERSE`. Otherwise every blank
     * gets the side opposite to the first existing label. Example: [`OBVERSE`, blank] gives
     * [`OBVERSE`, `REVERSE`].
     */
    public static void formatIdentityImages(ArrayList<EntrustModuleInfo.EntrustImage> images) {
        ArrayList<String> positions = new ArrayList<>();
        for (EntrustModuleInfo.EntrustImage image : images) {
            if (!TextUtils.isEmpty(image.position)) {
                positions.add(image.position);
            }
        }
        if (positions.size() != images.size()) {
            for (int i = 0; i < images.size(); i++) {
                EntrustModuleInfo.EntrustImage image = images.get(i);
                if (TextUtils.isEmpty(image.position)) {
                    if (ArrayUtils.isEmpty(positions)) {
                        image.position = i == 0 ? EntrustIDCardSideEnum.OBVERSE.name() : EntrustIDCardSideEnum.REVERSE.name();
                    } else {
                        image.position = EntrustIDCardSideEnum.OBVERSE.name().equals(positions.get(0)) ? EntrustIDCardSideEnum.REVERSE.name() : EntrustIDCardSideEnum.OBVERSE.name();
                    }
                }
            }
        }
    }

    /**
     * Same labeling rule as `formatIdentityImages`, applied to the form image type.
     */
    public static void formatIdentityImageFroms(ArrayList<EntrustModuleFromInfo.EntrustImageFrom> images) {
        ArrayList<String> positions = new ArrayList<>();
        for (EntrustModuleFromInfo.EntrustImageFrom image : images) {
            if (!TextUtils.isEmpty(image.position)) {
                positions.add(image.position);
            }
        }
        if (positions.size() != images.size()) {
            for (int i = 0; i < images.size(); i++) {
                EntrustModuleFromInfo.EntrustImageFrom image = images.get(i);
                if (TextUtils.isEmpty(image.position)) {
                    if (ArrayUtils.isEmpty(positions)) {
                        image.position = i == 0 ? EntrustIDCardSideEnum.OBVERSE.name() : EntrustIDCardSideEnum.REVERSE.name();
                    } else {
                        image.position = EntrustIDCardSideEnum.OBVERSE.name().equals(positions.get(0)) ? EntrustIDCardSideEnum.REVERSE.name() : EntrustIDCardSideEnum.OBVERSE.name();
                    }
                }
            }
        }
    }

}
