/*
 * One follow-up record for a customer, with its category as a CommonModel, the person and
 * organization who made it, and a recording given by URL and length.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;

public class CustomerFollowBean implements Serializable {

    public String id;
    public String content;
    public CommonModelWrapper.CommonModel category;
    public String followDate;
    public String personId;
    public int recordLength;
    public String recordUrl;
    public int serialNumber;
    public String personName;
    public String oriFollowTime;
    public String personOrgId;
    public String personOrgName;

}
