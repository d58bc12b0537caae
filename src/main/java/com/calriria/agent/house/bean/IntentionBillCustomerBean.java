/*
 * Serializable holder of one customer's id, name and two phone strings, with no logic of its own.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class IntentionBillCustomerBean implements Serializable {
    public String customerId;
    public String customerName;//聘用人-姓名
    public String customerTels; //解码中long手机号，需要解码用
    public String decodeCustomerTels; //聘用人-完整手机号
}
