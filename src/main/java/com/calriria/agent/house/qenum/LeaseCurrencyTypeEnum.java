/*
 * Lists the contract currencies, with OTHER for anything beyond CNY, HKD and USD; each label is
 * the display name and the key for reverse lookup.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同币种类型枚举
 **/
public enum LeaseCurrencyTypeEnum implements IDisplay {
    CNY("人民币"),
    HKD("港元"),
    USD("美元"),
    OTHER("其他"),
    ;
    private String desc;

    LeaseCurrencyTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    /**
     * Looks up by label, e.g. "港元" yields HKD; unmatched or null labels give null rather than
     * OTHER.
     */
    public static LeaseCurrencyTypeEnum getEnumByDesc(String desc) {
        LeaseCurrencyTypeEnum[] enums = LeaseCurrencyTypeEnum.values();
        for (LeaseCurrencyTypeEnum typeEnum : enums) {
            if (typeEnum.desc.equals(desc)) {
                return typeEnum;
            }
        }
        return null;
    }
}
