/*
 * Serializable configuration option with an id, a name and a mutable isSelected flag; the
 * name-only constructor leaves id null and isSelected false.
 */
package com.calriria.agent.common.model;

import java.io.Serializable;

/**
 * 基础配置
 */
public class FacilityBean implements  Serializable {

    public FacilityBean() {
    }

    public FacilityBean(String name) {
        this.name = name;
    }

    public String id;
    public String name;
    public boolean isSelected;

}
