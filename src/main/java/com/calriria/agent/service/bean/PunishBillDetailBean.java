/*
 * Serializable record of one reward or punishment bill: the person concerned, amount, status,
 * timeout fields, and who last changed the bill.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

public class PunishBillDetailBean implements Serializable {

    public String code;
    public String type;
    public String freezeState;
    public long createTime;
    public String lastUpdatePersonId;
    public String lastUpdatePersonName;
    public String lastUpdatePersonOrgName;
    public long timeOutDate;
    public String status;
    public int timeOut;
    /**
     * payWay and payTime are typed as Object, so they accept any value, including null. Their
     * readable text sits in payWayDesc and payTimeStr.
     */
    public Object payWay;
    public String id;
    public String rewardPunishTime;
    public String statusDesc;
    public String cancelReason;
    public String lastUpdateTimeStr;
    public String complaintBillId;
    public String createPersonId;
    public String source;
    public Object payTime;
    public String rewardPunishPersonId;
    public String rewardPunishPersonName;
    public String number;
    public String rewardPunishPersonOrgName;
    public String cuId;
    public double money;
    public long lastUpdateTime;
    public String payTimeStr;
    public String payWayDesc;
    public String complaintBillDesc;
}
