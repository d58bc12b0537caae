package com.calriria.agent.house.bean;

import java.io.Serializable;

/**
 * Details of one payment code, including the bank account and the POS config used to take the
 * payment.
 */
public class PayCodeDetailBean implements Serializable{

    /**
     * total : 6644.0
     * payerType : CUSTOMER_TYPE
     * receiptName : 租金收益
     * remarks :
     * tenementDetail : 测试框架35-402
     * bankName : 招商银行
     * amountDetail : 混合项目：带押金的
     * accountName : 上海xxx科技有限公司
     */

    public String payerName;
    public Double total;
    public String qrCodeUrl;
    public String payerType;
    public String receiptName;//模板名称
    public String remarks;//描述
    public String tenementDetail;//租金收益租后管理EA20202
    public String bankName;//收款银行
    public String amountDetail;//款项明细
    /**
     * Inner bean is not static, so it can only be built with an outer instance.
     */
    public UmsPosConfigBean umsPosConfig;

    public String accountName;//收款人
    public String payCode;//交易码
    public String accountNo;//收款人银行卡号

    public String fundAccountType;

    ////////  fragment_make_payment_detail  ///////////
    public String payAccountName;

    /**
     * POS terminal settings with their keys and ids, passed as is.
     */
    public class UmsPosConfigBean implements Serializable {

        public String account;
        public String desKey;
        public String merchantIdT;
        public String merchantIdU;
        public String publicKey;
        public String termIdT;
        public String termIdU;


    }
}
