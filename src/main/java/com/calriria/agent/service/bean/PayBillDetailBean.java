/*
 * Carries the details of one payment bill for Java serialization: the receiving account, amount
 * and creation time, payment channel codes, the payer, receipt entries and terminal configuration.
 * Code-like values such as qrCodeSource, payerType and payMethod are kept as strings.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;
import java.util.List;

public class PayBillDetailBean implements Serializable {

    public String accountId;
    public String accountName;
    public String accountNo;

    public String payBillNo;
    /**
     * total and createDate are boxed Double and Long, so they stay null when absent instead of
     * defaulting to zero.
     */
    public Double total;
    public Long createDate;

    public String payCode;

    public String orderId;
    public String remarks;
    public String qrCodeSource;  //1 新生成二维码，2 根据生活号支付ID获取二维码，3 根据生活号支付ID订单二单网id获取二维码
    public String payAccountBank;
    public String payAccountName;
    public String payAccountNo;

    public String referNo;

    public String tenementDetail;
    public String payerName;
    /**
     * 用户类型（房源/销卡） 1：未销卡 ，2：销卡
     */
    public String payerType;
    /**
     * 是否包含费用类型（租金/其他费用）
     */
    public String payType;
    public String receiptUrls;
    public String houseState;

    /**
     * 付款方式 1：小微通道 ， 2：银联 ，3：通联
     */
    public String payMethod;
    public String incomePayType;

    public UmsPosConfigBean umsPosConfig;

    public String billId;
    public String billNo;

    public List<ReceiptInfosBean> receiptInfos;


    /**
     * This is a non-static inner class, so each instance holds a reference to its enclosing
     * PayBillDetailBean and can only be created through one.
     */
    public class UmsPosConfigBean implements Serializable {

        public String account;
        public String merchantIdU;
        public String merchantIdT;
        public String termIdU;
        public String termIdT;
        public String desKey;
        public String publicKey;

    }

    public static class ReceiptInfosBean implements Serializable {
        public String name; //费用名称
        public String receiptName;
        public String receiptNo; //fp00001
        public String id;
        public Double amount;// 金额
        public String noteId;
    }
}
