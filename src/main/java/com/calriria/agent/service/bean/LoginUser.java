/*
 * Holds the logged-in user's profile, organization, positions and permission codes. getCity picks
 * a city with a fallback, and the has* methods test currentAuthMap for one fixed permission code
 * each. Nested types describe attachments, companies, menu entries and position links; some
 * implement IDisplay to give their display label. The outer class does not implement Serializable,
 * unlike LoginAttach, LoginCompany and PositionLinkModelListBean.
 */
package com.calriria.agent.service.bean;

import android.text.TextUtils;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.util.ArrayUtils;

import java.io.Serializable;
import java.util.List;

public class LoginUser {
    public String id;
    public String name;
    public String sid;
    public String cuid;
    public String cuName;
    public String cekToken;
    public String orgId;
    public String orgName;
    public String orgType;
    public String status;
    public String statusDesc;
    public String phone;
    public String photoUrl;
    public String positionId;
    public String positionLinkId;
    public String number;
    public String companyId;
    public String storeId;
    public LoginAttach attach;
    public List<String> currentAuthMap;
    public List<String> currentAppAuthMap;
    public boolean oneself;
    public int sex;
    public String sexDesc;
    public String cardId;
    public String orgSecondType;
    public String companyType;
    public String companyLogoUrl;
    public String belongCompanyFullName;
    public String belongCompanyShortName;
    public List<CurrentMenuBean> currentMenu;
    public boolean admin;
    public String cuLocalCity;
    public List<String> cuLocalCityName;
    public String cuCity;
    public boolean manager;
    public boolean imeiCheck;
    public boolean bindImei;
    public String companyNumber;
    /**
     * Chat account link id of this user; a chat config with another accountLinkId belongs to a
     * previous account.
     */
    public String cpLinkId;
    public List<PositionLinkModelListBean> positionLinkModelList;
    public String positionFlag;
    public String positionFlagDesc;
    public List<String> companyBizScopeName;
    public String companyName;
    public String cuType;
    public int pswChangeCount;
    public String orgTypeDesc;
    public String orgLongNumber;
    public String numberDesc;
    public Long numberId;
    public boolean outreach;
    public String positionName;



    public String createOperatorId;
    public long createTime;
    public String updateOperatorId;
    public long updateTime;

    public String accountStatus;
    public String accountStatusDesc;
    public String erpCuid;

    public String companyBizScope;
    public boolean companyManager;

    /**
     * Prefers cuCity; otherwise returns the first comma-separated entry of cuLocalCity, for
     * example "A,B" gives "A". When both are null or empty it returns "", never null. A
     * cuLocalCity of ",B" also gives "", because split keeps the leading empty entry.
     */
    public String getCity() {
        if (!TextUtils.isEmpty(cuCity)) {
            return cuCity;
        } else if (!TextUtils.isEmpty(cuLocalCity)) {
            String[] split = cuLocalCity.split(",");
            return split[0];
        }
        return "";
    }

    /**
     * Does a linear scan for an exact, case-sensitive match, and a null or empty list gives false.
     * The constant is on the left of equals, so null entries in the list do not throw.
     */
    public boolean hasEditEntrust() {
        if (!ArrayUtils.isEmpty(currentAuthMap)) {
            for (String currentAuth : currentAuthMap) {
                if ("AGENT_HOUSE_EDIT_ENTRUST".equals(currentAuth)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasEditEntrust, for a different permission code.
     */
    public boolean hasEditHouseCode() {
        if (!ArrayUtils.isEmpty(currentAuthMap)) {
            for (String currentAuth : currentAuthMap) {
                if ("AGENT_HOUSE_EDIT_HOUSE_CODE".equals(currentAuth)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan again, with its own permission code.
     */
    public boolean hasLookEntrust() {
        if (!ArrayUtils.isEmpty(currentAuthMap)) {
            for (String currentAuth : currentAuthMap) {
                if ("AGENT_HOUSE_LOOK_ENTRUST".equals(currentAuth)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getCuLocalCity(){return cuLocalCity;}

    public List<String> getCuLocalCityName(){return cuLocalCityName;}

    /**
     * companyList is held as one String, not as a list of LoginCompany.
     */
    public static class LoginAttach implements Serializable {
        public String companyList;
    }

    public static class LoginCompany implements Serializable,IDisplay {
        public String orgCompanyId;
        public String companyName;

        @Override
        public String getDisplayName() {
            return companyName;
        }
    }

    /**
     * Menu tree of two levels; children carry only a name, and neither class is Serializable.
     */
    public static class CurrentMenuBean {
        public String code;
        public String name;
        public List<ChildrenBean> children;

        public static class ChildrenBean {
            public String name;
        }
    }
    public static class PositionLinkModelListBean implements Serializable,IDisplay {

        public String id;
        public String orgId;
        public String orgName;
        public String orgLongNumber;
        public String orgType;
        public String positionId;
        public String positionLinkId;
        public String positionName;
        public String positionType;
        public boolean manager;
        public boolean major;
        public String positionFlag;
        public String createOperatorId;
        public String createTime;
        public String updateOperatorId;
        public String updateTime;

        /**
         * Builds "positionName (orgName)", for example "Manager (Store A)"; a null part shows as
         * the text "null" through string concatenation.
         */
        @Override
        public String getDisplayName() {
            return positionName+" ("+orgName+")";
        }
    }
}
