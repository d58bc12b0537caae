/*
 * Lists the periods a cyclic lease payment can repeat on, from monthly up to annually, each with a
 * label for display.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同-周期性付款类型枚举
 **/
public enum LeasePaymentCycleEnum implements IDisplay {
    MONTHLY("月"),
    QUARTERLY("季度"),
    SEMIANNUALLY("半年"),
    ANNUALLY("年"),
    ;
    private String desc;

    LeasePaymentCycleEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }
}
