/*
 * Models one complaint-linked reward or punishment record: bill references, status, payment,
 * update, person and amount data. State sits in private fields reached through plain getters and
 * setters. These store and return values with no validation; the only conversion is the
 * int-to-double widening in setMoney. Nearly all values are strings, including times that appear
 * both raw and as preformatted text, such as lastUpdateTime beside lastUpdateTimeStr.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;
import java.util.List;

public class ComplainRewardPunishItem implements Serializable {

    private String id;
    private String complaintBillId;
    private String code;
    private String complaintBillDesc;
    private String createTime;
    private String createPersonId;
    private String cuId;
    private String status;
    private String statusDesc;
    private String complaintTime;
    private String payTime;
    private String payTimeStr;
    private String payWay;
    private String payWayDesc;
    private String lastUpdatePersonId;
    private String lastUpdatePersonName;
    private String lastUpdatePersonOrgName;
    private String lastUpdateTime;
    private String lastUpdateTimeStr;
    private String number;
    private String billId;
    private String freezeState;
    private String type;
    private String rewardPunishPersonId;
    private String rewardPunishPersonName;
    private String rewardPunishPersonOrgName;
    private String rewardPunishTime;
    private double money;
    private String cancelReason;
    private int timeOut;
    private String source;
    private String rewardPunishPersonRoleDesc;

    /**
     * Left null until assigned; no accessor here exposes it.
     */
    private List<String> rewardPunishPersonRoles;
    /**
     * A long kept beside the int timeOut; the two are stored separately and nothing here keeps
     * them in step.
     */
    private long timeOutDate;
    private boolean selected;

    /**
     * Returns 0 when never set, since the primitive cannot be null.
     */
    public long getTimeOutDate() {
        return timeOutDate;
    }

    public void setTimeOutDate(long timeOutDate) {
        this.timeOutDate = timeOutDate;
    }


    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getComplaintBillDesc() {
        return complaintBillDesc;
    }

    public void setComplaintBillDesc(String complaintBillDesc) {
        this.complaintBillDesc = complaintBillDesc;
    }

    public String getComplaintBillId() {
        return complaintBillId;
    }

    public void setComplaintBillId(String complaintBillId) {
        this.complaintBillId = complaintBillId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastUpdatePersonName() {
        return lastUpdatePersonName;
    }

    public void setLastUpdatePersonName(String lastUpdatePersonName) {
        this.lastUpdatePersonName = lastUpdatePersonName;
    }

    public String getLastUpdatePersonOrgName() {
        return lastUpdatePersonOrgName;
    }

    public void setLastUpdatePersonOrgName(String lastUpdatePersonOrgName) {
        this.lastUpdatePersonOrgName = lastUpdatePersonOrgName;
    }

    /**
     * Holds the preformatted text only; setting it leaves lastUpdateTime untouched, and the
     * reverse also holds.
     */
    public String getLastUpdateTimeStr() {
        return lastUpdateTimeStr;
    }

    public void setLastUpdateTimeStr(String lastUpdateTimeStr) {
        this.lastUpdateTimeStr = lastUpdateTimeStr;
    }

    /**
     * Returns the amount as stored, or 0.0 when never set.
     */
    public double getMoney() {
        return money;
    }

    /**
     * The int widens to double on assignment, so only whole amounts can be set here; 25 is stored
     * as 25.0.
     */
    public void setMoney(int money) {
        this.money = money;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPayTimeStr() {
        return payTimeStr;
    }

    public void setPayTimeStr(String payTimeStr) {
        this.payTimeStr = payTimeStr;
    }

    /**
     * payWay and payWayDesc are set independently; callers must update both if the code and its
     * text are to match.
     */
    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayWayDesc() {
        return payWayDesc;
    }

    public void setPayWayDesc(String payWayDesc) {
        this.payWayDesc = payWayDesc;
    }

    public String getRewardPunishPersonName() {
        return rewardPunishPersonName;
    }

    public void setRewardPunishPersonName(String rewardPunishPersonName) {
        this.rewardPunishPersonName = rewardPunishPersonName;
    }

    public String getRewardPunishPersonOrgName() {
        return rewardPunishPersonOrgName;
    }

    public void setRewardPunishPersonOrgName(String rewardPunishPersonOrgName) {
        this.rewardPunishPersonOrgName = rewardPunishPersonOrgName;
    }

    public String getRewardPunishTime() {
        return rewardPunishTime;
    }

    public void setRewardPunishTime(String rewardPunishTime) {
        this.rewardPunishTime = rewardPunishTime;
    }

    /**
     * A raw status string; statusDesc holds a separate text form, and the two are set
     * independently.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    /**
     * A primitive int, so an absent value reads as 0 rather than null, unlike the String fields.
     */
    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

}
