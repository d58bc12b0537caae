/*
 * Describes one customer cooperation record: its number, dates and status, the owner and partner
 * details with their ratios, and the operations allowed on it. Owner data appears both as a single
 * ownerDetail and as the ownerDetails list. Ratios appear both as string lists on the record and
 * as int values on each detail.
 */
package com.calriria.agent.service.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

/**
 * 客户合作列表bean.
 */
public class CustomerCooporationBean implements Serializable {

    public String id;
    public String number;
    public String acceptDate;
    public String contactName;
    public String privateId;
    public String version;
    public String spareOwnerRatio;
    public String ownerRatio;
    public CooporationDetailsBean ownerDetail;
    public CommonModelWrapper.CommonModel status;
    public String launchDate;
    public String cancelDate;
    public boolean privateCustomer;
    public List<CooporationDetailsBean> ownerDetails;
    public List<String> partnerRatio;
    public List<String> sparePartnerRatio;
    public List<CooporationDetailsBean> partnerDetails;
    public List<OperatesBean> operates;

    /**
     * One person's share in the cooperation; the int ratio fields default to 0 when absent.
     */
    public static class CooporationDetailsBean implements Serializable {

        public int spareRatio;
        public int ratio;
        public String id;
        public String version;
        public String personId;
        public String personName;
        public CommonModelWrapper.CommonModel status;
        /**
         * 是否离职（true 已离开；反之在职）
         */
        public boolean leave;
    }

    /**
     * One available action, identified by operate and labelled by operateName, with a click flag
     * and a clickId carried alongside.
     */
    public static class OperatesBean implements Serializable {

        public String version;
        public String clickId;
        public boolean click;
        public String operate;
        public String operateName;
    }
}
