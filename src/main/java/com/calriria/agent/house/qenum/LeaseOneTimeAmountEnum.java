/*
 * States whether a one-time payment amount is quoted as monthly or daily rent; the label is the
 * display name.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同-一次性付款方式价格类型枚举
 **/
public enum LeaseOneTimeAmountEnum implements IDisplay {
    MONTH("每月租金"),
    DAY("每日租金"),
    ;
    private String desc;

    LeaseOneTimeAmountEnum(String desc) {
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
