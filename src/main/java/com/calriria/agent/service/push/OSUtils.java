/*
 * Maps the device maker to a MobileTypeEnum, and the first match wins. OPPO and vivo are compared
 * exactly against Build.MANUFACTURER, then RomUtils checks Huawei, Xiaomi and Meizu. Anything else
 * returns OTHER, and IPHONE is never returned.
 */
package com.calriria.agent.service.push;

import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.RomUtils;

public class OSUtils {


    /**
     * 厂商判断
     */
    public static MobileTypeEnum getRomType() {
        if (TextUtils.equals(Build.MANUFACTURER, "OPPO")) {
            return MobileTypeEnum.OPPO;
        }

        if (TextUtils.equals(Build.MANUFACTURER, "vivo")) {
            return MobileTypeEnum.VIVO;
        }

        if (RomUtils.isHuawei()) {
            return MobileTypeEnum.HUAWEI;
        }

        if (RomUtils.isXiaomi()) {
            return MobileTypeEnum.XIAOMI;
        }

        if (RomUtils.isMeizu()) {
            return MobileTypeEnum.MEIZU;
        }
        return MobileTypeEnum.OTHER;
    }


}
