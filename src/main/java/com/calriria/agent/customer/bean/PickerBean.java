/*
 * All three values are fixed in the constructor and have no setters; a picker reads the label
 * through IDisplay.getDisplayName, while getId gives the value to store and getDesc the prefix to
 * show.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

/**
 * One entry of the phone-region picker: id is the BelongEnum name, the display name is what the
 * wheel shows and desc is the dialling prefix shown beside the phone field, e.g. "+852".
 */
public class PickerBean implements IDisplay, Serializable {

    private String id;
    private String name;
    private String desc;

    public PickerBean(String id, String name, String desc) {
        this.id = id;
        this.name = name;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
