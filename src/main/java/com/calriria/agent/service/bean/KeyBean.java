/*
 * Serializable holder of one house key's details as public fields, which are read directly or
 * through the getters that exist for five of them.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

/**
 * A house key as the key list shows it: where it hangs, whose it is, who has borrowed it.
 */
public class KeyBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and adding,
     * removing or changing fields changes it.
     */
    public String id;
    public String keyNumber;
    /**
     * Name of the store (berth) the key hangs in.
     */
    public String berthName;
    public String gardenInfo;
    /**
     * NORMAL is a physical key; any other type is a password key.
     */
    public String keyType;
    public String passWrod;
    /**
     * true when the key is not in use at all; such rows show only the common fields.
     */
    public boolean idle;
    /**
     * The person the key belongs to.
     */
    public String personId;
    /**
     * Empty while the key is in the box.
     */
    public String borrowPersonId;
    public String borrowPersonName;
    public String borrowPersonOrgName;

    public String getKeyNumber() {
        return keyNumber;
    }

    public String getBerthName() {
        return berthName;
    }

    public String getGardenInfo() {
        return gardenInfo;
    }

    public String getBorrowPersonName() {
        return borrowPersonName;
    }

    public String getBorrowPersonOrgName() {
        return borrowPersonOrgName;
    }
}
