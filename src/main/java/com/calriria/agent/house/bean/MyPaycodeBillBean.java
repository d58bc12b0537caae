package com.calriria.agent.house.bean;

import java.io.Serializable;

/**
 * Payment code bill in the list; createDate is epoch milliseconds.
 */
public class MyPaycodeBillBean implements Serializable{

    /**
     * createDate : 1562661686189
     * qrCodeSource : MC
     * total : 6644.0
     * qrCodeId : e5477e84c5904e499510cb72ba319419
     * receiptTypeNames : 加装电梯&租金收益&押金&水电押金
     * tenementDetail : 测试框架35-402
     */

    public Long createDate;
    public String qrCodeSource;
    public String payCode;
    /**
     * Boxed types, so a missing total or date stays null rather than zero.
     */
    public Double total;
    public String qrCodeId;
    public String receiptTypeNames;
    public String tenementDetail;

    ////////  fragment_make_payment_detail  ///////////
    /**
     * 收款人账户类型: 客户：CUSTOMER_TYPE  业主：OWNER_TYPE  二次委托人：ENTRUSTED_PERSON
     */
    public String payerType;
    /**
     * 收款人名称
     */
    public String payerName;

}
