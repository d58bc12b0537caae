/*
 * A write-only carrier for one contact: public fields and setters fill it, and there are no
 * getters, so the private values leave only through serialization. Being Serializable, it can
 * travel in an Intent or Bundle.
 */
package com.calriria.agent.customer.bean;

import java.io.Serializable;

/**
 * A contact of a private customer as it is sent when a customer is entered or edited: type is
 * MAIN or BACKUP, belong the phone region (BelongEnum name), relation the id of the relation to
 * the main contact, gender "Mr" or "Ms". origin and callId are set on the main contact only.
 */
public class CustomerContactsBean implements Serializable {

    public String type;
    public String name;
    public String origin;
    public String callId;
    private String id;
    private String privateId;
    private String phone;
    private String belong;
    private String relation;
    private String gender;

    /**
     * An empty contact, every field null.
     */
    public CustomerContactsBean() {
    }

    /**
     * Starts a contact of the given type with everything else null, e.g. new
     * CustomerContactsBean("MAIN").
     */
    public CustomerContactsBean(String type) {
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrivateId(String privateId) {
        this.privateId = privateId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
