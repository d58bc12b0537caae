/*
 * Serializable colleague profile made of flat personal and job fields plus lists of emergency
 * contacts and position changes. There is no logic.
 */
package com.calriria.agent.tools.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的同事详情
 */
public class AddressPersonBean implements Serializable{

    /**
     * Serializing this bean also serializes its lists, whose item classes implement
     * Serializable as well.
     */
    public String id;
    public String personId;
    public String orgId;
    public String orgName;
    public String companyId;
    public String companyName;
    public String number;
    public String aliasName;
    /**
     * A primitive boolean, so it is false when the source does not set it.
     */
    public boolean manager;
    public String sign;
    /**
     * A primitive int, so it is 0 when the source does not set it.
     */
    public int sex;
    public String birthday;
    public String phone;
    public String nativePlace;
    public String photoUrl;
    public String cardId;
    public String positionName;
    public String positionId;
    public String cardType;
    public String cardTypeDesc;
    public String education;
    public String educationDesc;
    public String joinDate;
    public String regularDate;
    public String status;
    public String statusDesc;
    public List<EmergencyListItem> emergencyList;
    public List<PositionChangeListItem> positionChangeList;
    /**
     * Holds the same item type as positionChangeList.
     */
    public List<PositionChangeListItem> positionChangeMap;

    /**
     * Being static, each contact serializes without an enclosing AddressPersonBean.
     */
    public static class EmergencyListItem implements Serializable {

        public String id;
        public String orgPersonId;
        public String name;
        public String phone;
        public String relation;
    }

    /**
     * This is an inner, non-static class, so each instance holds a hidden reference to its
     * enclosing AddressPersonBean. Serializing an item writes that outer bean too, and creating
     * one needs an outer instance.
     */
    public class PositionChangeListItem implements Serializable {

        public String id;
        public String orgPersonId;
        public String orgId;
        public String orgName;
        public String companyId;
        public String companyName;
        public String positionId;
        public String positionName;
        public String positionType;
        public String startDate;
        public String endDate;
        public String changeType;
        public String changeTypeDesc;
        public String leaveType;
        public String leaveTypeDesc;
        public String remark;
        public String createTime;
        public String createOperatorId;
        public String updateTime;
        public String updateOperatorId;
        public String positionTypeDesc;
    }
}
