/*
 * Maps a fixed set of city constants to a latitude and longitude pair, with a lookup from a string
 * to the constant whose name matches it exactly.
 */
package com.calriria.agent.map.qenum;

import android.text.TextUtils;

public enum CityLatlngEnum {
    SHENZHEN(22.5460535462, 114.025973657),
    ZHUHAI(22.2569146461, 113.562447026),
    SHANGHAI(31.24916171, 121.487899486),
    SUZHOU(31.317987368, 120.619907115),
    NANJING(32.0572355018, 118.778074408),
    ZHONGSHAN(22.5451775145, 113.422060021),
    BEIJING(39.9299857781, 116.395645038),
    FOSHAN(23.0350948405, 113.134025635),
    GUANGZHOU(23.1200491021, 113.307649675),
    QINGDAO(36.1052149013, 120.384428184),
    XIANGGANG(22.3072458588, 114.173291988),
    HANGZHOU(30.2592444615, 120.219375416),
    HEFEI(31.8669422607, 117.282699092),
    YANGZHOU(32.4085052546, 119.427777551),
    JIANGMEN(22.5751167835, 113.078125341),
    DONGGUAN(23.0430238154, 113.763433991),
    HUIZHOU(23.1135398524, 114.41065808),
    WUHAN(30.5810841269, 114.316200103);

    /**
     * These fields are public and not final, so any caller can change a constant's coordinates for
     * the whole process.
     */
    public double lat;
    public double lng;

    CityLatlngEnum(double lat,double lng){
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Scans every constant and compares name() case-sensitively using TextUtils.equals. For
     * example, "BEIJING" returns BEIJING, while "beijing", an unknown name or null returns null.
     */
    public static CityLatlngEnum getEnumByValue(String name) {
        for (CityLatlngEnum formatEnum : values()) {
            if (TextUtils.equals(formatEnum.name(), name)) {
                return formatEnum;
            }
        }
        return null;
    }

}
