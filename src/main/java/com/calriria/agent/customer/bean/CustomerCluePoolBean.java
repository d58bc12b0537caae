/*
 * One row of the clue pool: contact, call and maintenance data for a customer, with its source
 * held as a shared CommonModel.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;

public class CustomerCluePoolBean implements Serializable {

    public String backupContactName;
    public String callState;
    public String callTime;
    public String callerNumber;
    public String contactName;
    public String createTime;
    public String customerId;
    public String id;
    public Object lastDemand;
    public String maintainTime;
    /**
     * noMaintainDay and remainDialCount are primitive ints, so a missing value reads as 0 rather
     * than null.
     */
    public int noMaintainDay;
    public String number;
    public String orgId;
    public String orgName;
    public String qRegister;
    public int remainDialCount;
    public String remark;

    public CommonModelWrapper.CommonModel publicSource;

}
