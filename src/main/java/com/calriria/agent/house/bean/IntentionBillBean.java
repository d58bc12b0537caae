/*
 * Serializable record of one bill with its broker, customer, store, creation time, sale status and
 * customer phones; every field is public and carries no logic, so callers read and set fields
 * directly.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

public class IntentionBillBean implements Serializable{
    public String brokerId;
    public String brokerName;
    public String billNo;
    public long createDate;
    public String customerId;
    // 聘用人姓名
    public String customerName;
    // 资质名称
    public String certificateName;
    public String saleStatus;

    public String storeId;
    public String storeName;
    public List<String> customerTels;
    /** 解码用聘用人手机号 */
    public List<String> decodeCustomerTels;
}
