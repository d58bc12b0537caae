/*
 * Lists the quantified work-item kinds, each with a Chinese description, and resolves a kind from
 * its constant name.
 */
package com.calriria.agent.core.qenum;

import android.text.TextUtils;

public enum QuantifyItemTypeEnum {

    RECEIVE("拓房"),
    ENTRUST("委托"),
    SURVEY("实勘"),
    MAINTAIN("维护"),
    KEY("钥匙"),
    HOUSEFOLLOW("房源跟进"),
    BOOTH("展位量"),
    QFANGCUSTOMER("小号进线"),
    QCHAT("Q聊"),
    SUBSCRIBELEAD("线上预约看房"),
    CUTPRIVATE("进客转私"),
    PRIVATECUSTOMER("私客"),
    LEAD("带看"),;

    private String desc;

    QuantifyItemTypeEnum(String desc) {

        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * An empty or null id returns null at once; otherwise the case-sensitive name() comparison
     * means "KEY" finds KEY but "key" returns null.
     */
    public static QuantifyItemTypeEnum getEnumById(String id) {
        if (TextUtils.isEmpty(id)) return null;
        for (QuantifyItemTypeEnum icon : QuantifyItemTypeEnum.values()) {
            if (TextUtils.equals(id, icon.name())) {
                return icon;
            }
        }
        return null;
    }
}
