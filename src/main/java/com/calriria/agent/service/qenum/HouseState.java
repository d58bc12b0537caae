/*
 * House rent and sale states, each pairing a Chinese label with a number. isYouxiao picks out the
 * valid listings, and getEnumById maps a constant name back to its state.
 */
package com.calriria.agent.service.qenum;

import android.text.TextUtils;

public enum HouseState {
    /**
     * 租售情况
     */
    RENT("租", 1), SALE("售", 2), RENT_SALE("租售", 3), DATA("资料", 5),
    STOP("暂停", 6), COMPANY_SALED("司售", 7),
    COMPANY_RENTED("司租", 8), OUTSIDE_SALED("已售", 9),
    OUTSIDE_RENTED("已租", 10);

    private String desc;
    /**
     * Stored but not returned by any accessor here. The numbers are not contiguous: no state uses
     * 4.
     */
    private Integer value;

    HouseState(String desc, Integer value) {
        this.desc = desc;
        this.value = value;
    }

    /**
     * 是否属于有效盘
     */
    public boolean isYouxiao() {
        // Only RENT, SALE and RENT_SALE count as valid; STOP or OUTSIDE_SALED, for example,
        // returns false.
        String name = name();
        return TextUtils.equals(name, SALE.name()) || TextUtils.equals(name, RENT.name()) || TextUtils.equals(name, RENT_SALE.name());
    }

    /**
     * 返回枚举
     */
    public static HouseState getEnumById(String id) {
        // Null or empty ids return null, as do names that match no constant exactly.
        if (TextUtils.isEmpty(id)) return null;
        HouseState[] enums = HouseState.values();
        for (HouseState _enum : enums) {
            if (_enum.name().equals(id)) return _enum;
        }
        return null;
    }

    public String getDesc() {
        return desc;
    }
}
