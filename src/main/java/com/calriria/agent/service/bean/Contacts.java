/*
 * Plain serializable holder of a contact's name and phone number; the public fields and their
 * getters and setters read and write the same two values.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

/**
 * A name and a phone number read from the phone's contacts or call log.
 */
public class Contacts implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    public String phoneNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
