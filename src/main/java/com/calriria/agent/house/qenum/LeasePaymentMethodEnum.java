/*
 * Lists how a recorded payment was made (cash, bank transfer, WeChat, other or Alipay), each
 * labelled for display; values() returns OTHER before ALIPAY.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同-付款方式记录支付方式枚举
 **/
public enum LeasePaymentMethodEnum implements IDisplay {
    CASH("现金"),
    TRANSFER("银行转账"),
    WECHAT("微信支付"),
    OTHER("其他"),
    ALIPAY("支付宝"),
    ;
    private String desc;

    LeasePaymentMethodEnum(String desc) {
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
