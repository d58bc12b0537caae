/*
 * Payment methods, each holding a Chinese label shown through IDisplay.getDisplayName; getEnumById
 * maps a constant name back to its constant.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

public enum PayMethodEnum implements IDisplay, Serializable {

    CASH("现金"),
    CREDIT_CARD("刷卡"),
    TRANSFER("转款"),
    ALIPAY("支付宝"),
    WECHAT("微信"),
    NINGBO_BANK("扫码");

    public String desc;

    PayMethodEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Each enum constant is a single shared instance, so this changes the label everywhere for the
     * rest of the process.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Exact, case-sensitive match on name(); a null or unknown id returns null.
     */
    public static PayMethodEnum getEnumById(String id){
        PayMethodEnum[] enums = values();
        for (PayMethodEnum item:enums){
            if(item.name().equals(id)){
                return item;
            }
        }
        return null;
    }
}
