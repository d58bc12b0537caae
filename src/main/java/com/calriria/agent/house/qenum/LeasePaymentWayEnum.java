/*
 * Distinguishes a lease paid in repeating instalments from one paid all at once; the label is the
 * display name.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同-周期性付款/一次性付款
 **/
public enum LeasePaymentWayEnum implements IDisplay {
    CYCLE("周期性支付"),
    ONETIME("一次性支付"),
    ;
    private String desc;

    LeasePaymentWayEnum(String desc) {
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
