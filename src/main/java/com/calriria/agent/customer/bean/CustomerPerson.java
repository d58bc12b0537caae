/*
 * Lightweight person record with name, tags and intent strings; it is not Serializable.
 */
package com.calriria.agent.customer.bean;

public class CustomerPerson {

    public CustomerPerson() {
    }

    public CustomerPerson(String name) {
        this.name = name;
    }

    public String name;

    public String tags;

    public String intent;

    public String intentDetail;
}
