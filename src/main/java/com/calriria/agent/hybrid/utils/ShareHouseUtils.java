/*
 * Stateless static helpers that turn house data into display text. They join non-empty parts,
 * format a sale or rent price, spell out the room layout, and test whether a house's property
 * subtype belongs to the apartment type.
 */
package com.calriria.agent.hybrid.utils;

import android.text.TextUtils;

import com.calriria.agent.common.qenum.PropertyTypeEnum;
import com.calriria.agent.common.qenum.PropertyTypeSubclassEnum;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.qenum.HouseState;

public class ShareHouseUtils {
    /**
     * Null or empty elements are skipped, so separators never double up. For example, joinStr("/",
     * "A", "", "B") gives "A/B", and all-empty input gives "".
     */
    public static String joinStr(String separator, String... elements) {
        StringBuilder builder = new StringBuilder();
        for (String e : elements) {
            if (TextUtils.isEmpty(e)) continue;
            if (builder.length() != 0) builder.append(separator);
            builder.append(e);
        }
        return builder.toString();
    }

    /**
     * houseState is compared against the enum names. An unmatched or null state, or a missing
     * price or rent, yields "". The number is formatted by MathUtils.plainDescDouble with 0 and
     * then suffixed with 万 for sale or 元/月 per month for rent.
     */
    public static String formatHousePrice(HouseDetailBean houseDetailBean, String houseState) {
        String priceStr = "";
        if (HouseState.SALE.name().equals(houseState)) {
            if (houseDetailBean.price != null) {
                priceStr = MathUtils.plainDescDouble(houseDetailBean.price, 0) + "万";
            }
        } else if (HouseState.RENT.name().equals(houseState)) {
            if (houseDetailBean.rent != null) {
                priceStr = MathUtils.plainDescDouble(houseDetailBean.rent, 0) + "元/月";
            }
        }
        return priceStr;
    }

    /**
     * A null bean yields "". Otherwise the counts are appended in fixed order, so 3, 2, 1, 1 gives
     * "3室2厅1卫1厨".
     */
    public static String getFormatHouseNoBalcony(HouseDetailBean houseDetailBean) {
        StringBuffer body = new StringBuffer();
        if (houseDetailBean != null) {
            body.append(houseDetailBean.bedRoom);
            body.append("室");
            body.append(houseDetailBean.livingRoom);
            body.append("厅");
            body.append(houseDetailBean.bathRoom);
            body.append("卫");
            body.append(houseDetailBean.kitchen);
            body.append("厨");
        }
        return body.toString();
    }


    /**
     * False for a null house, a missing or empty property type id, or an id that getEnumById does
     * not map.
     */
    public static boolean isAparment(HouseDetailBean house) {
        boolean ret = false;
        if (house != null && house.propertyTypeDto != null && !TextUtils.isEmpty(house.propertyTypeDto.id)) {
            PropertyTypeSubclassEnum ptEnum = PropertyTypeSubclassEnum.getEnumById(house.propertyTypeDto.id);
            if (ptEnum != null) {
                ret = (ptEnum.getParent() == PropertyTypeEnum.APARTMENT);
            }
        }
        return ret;
    }

}
