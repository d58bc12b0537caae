/*
 * Node of an organization tree: children holds nested OrgBean nodes, and storeModel and
 * moveHistory add store and move details. getDisplayName gives the name for IDisplay consumers.
 * equals matches on id, ignoring case, after trimming the other object's id; for example, "Org1"
 * equals an org with id " org1 ". The class does not override hashCode.
 */
package com.calriria.agent.service.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;
import java.util.List;

public class OrgBean implements IDisplay,Serializable {
    public String id;
    public String name;
    public String storeId;
    public boolean store;
    public String cuid;
    public String type;
    public String typeDesc;
    public int level;
    public String number;
    public String longNumber;
    public String parentId;
    public String companyId;
    public String status;
    public String statusDesc;    //		状态说明	string
    public String orgPhone;   //		固定电话	string
    public String localCity;    //		属地城市id集合,","分割	string
    public List<String> localCityName;    //		属地城市名	字符串集合
    public String companyCity;    //		所属城市id	string
    public String createTime;    //		创建时间	datetime
    public String createOperatorI;    //		创建者id	string
    public String updateTime;    //		更新时间	datetime
    public String updateOperatorId;    //			更新者id
    public boolean parentIsStore;
    public StoreModel storeModel;
    public String secondType;
    public String secondTypeDesc;
    public String parentOrgName;
    public List<MoveHistoryItem> moveHistory;
    public boolean app;
    /**
     * Each child is a full OrgBean, so serializing a node also serializes its whole subtree,
     * recursively.
     */
    public List<OrgBean> children;
    @Override
    public String getDisplayName() {
        return name;
    }

    /**
     * This is a non-static inner class, so each instance holds a reference
     * to its enclosing OrgBean.
     */
    public class MoveHistoryItem implements Serializable {
        /**
         * Serializing a MoveHistoryItem on its own also serializes the enclosing OrgBean through
         * that hidden reference.
         */
        public String id;
        public String name;
        public String endDate;
        public String parentOrgName;
        public String startDate;
        public String type;
        public String typeDesc;
    }
    /**
     * Static, so it holds no reference to an OrgBean; its coordinates lat and lon are kept as
     * Strings.
     */
    public static class StoreModel implements Serializable{

        public String number;
        public String areaId;
        public String cityDesc;
        public String companyId;
        public String lat;
        public String updateTime;
        public String city;
        public String companyName;
        public String updateOperatorId;
        public String statusDesc;
        public String regionId;
        public String phone;
        public String address;
        public String areaName;
        public String createOperatorId;
        public String id;
        public String status;
        public String createTime;
        public String lon;
        public String regionName;
        public String name;
        public String companyStatus;
        public String companyStatusDesc;

    }

    /**
     * Returns false for null or any non-OrgBean. Otherwise it compares this id with the other id
     * after trimming the other id, ignoring case.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OrgBean){
            OrgBean that=(OrgBean)obj;
            return this.id.equalsIgnoreCase(that.id.trim());
        }else {
            return false;
        }
    }
}
