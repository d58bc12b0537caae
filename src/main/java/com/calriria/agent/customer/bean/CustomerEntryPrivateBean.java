/*
 * Describes a private customer entry with its contacts and demands, and picks out the main
 * contact's name by scanning contacts for the MAIN type. Two inner classes give another demand and
 * site shape that uses ints for areas and prices and plain strings for list-like fields.
 */
package com.calriria.agent.customer.bean;

import android.text.TextUtils;

import com.calriria.agent.customer.qenum.ContactsTypeEnum;

import java.io.Serializable;
import java.util.List;

public class CustomerEntryPrivateBean implements Serializable {

    public String id;
    public String remark;
    public String maintainTime;
    public int star;
    public String status;
    public int version;
    public List<CustomerContactsBean> contacts;
    public List<CustomerEntryDemandBean> demands;


    /**
     * Returns the name of the first contact whose type equals ContactsTypeEnum.MAIN.name(), or ""
     * when contacts is null, empty or has no main contact; a matching contact whose name is null
     * yields null.
     */
    public String getMainContactName() {
        if (contacts != null && contacts.size() > 0) {
            for (CustomerContactsBean contactsBean : contacts) {
                if (TextUtils.equals(contactsBean.type, ContactsTypeEnum.MAIN.name())) {
                    return contactsBean.name;

                }
            }
            return "";

        }
        return "";

    }

    public class SitesItem {
        public String id;
        public String businessIds;
        public String regionIds;
        public String cityId;
        public String delete;
        public String demandId;
    }

    public class DemandsItem {
        public String decorate;
        public List<SitesItem> sites;
        public int endArea;
        public int endPrice;
        public String id;
        public String furnitureElectric;
        public String layouts;
        public String floor;
        public String towards;
        public String intention;
        public String types;
        public String number;
        public String houseIds;
        public String customerId;
        public String lastTime;
        public String roomIds;
        public int startArea;
        public int startPrice;
        public String leaseType;
        public String use;
        public String lift;
    }
}
