/*
 * Holds a customer with a number, an owner, a cooperation flag, a main contact and further
 * contacts.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class ComplaintCustomerModel implements Serializable {

    public String id;
    public String number;
    public boolean cooperation;
    public String ownerId;
    public boolean isSelected;
    public MainContactBean mainContact;
    public List<ContactsBean> contacts;

    /**
     * ContactsBean and MainContactBean declare the same four fields but are distinct types, so one
     * cannot be assigned to the other.
     */
    public static class ContactsBean implements Serializable {

        public String name;
        public String phone;
        public String id;
        public CommonModelWrapper.CommonModel type;
    }

    public static class MainContactBean implements Serializable {

        public String name;
        public String phone;
        public String id;
        public CommonModelWrapper.CommonModel type;
    }

}
