/*
 * Serializable value holder for a city or an area; pickers show it through getDisplayName, which
 * returns name. Each constructor fills a different subset of fields, the others stay null, and
 * select starts false.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

/**
 * A city or an area of the house-list filters; an area keeps the id and name of its city as parent.
 */
public class CityAreaBean implements IDisplay, Serializable {

    public String id;
    public String name;
    public String code;
    public String parentId;
    public String parentName;
    /**
     * Whether this entry is picked in a list; the flag is carried on the bean itself.
     */
    public boolean select;

    public CityAreaBean() {
    }

    public CityAreaBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public CityAreaBean(String id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    public CityAreaBean(String id, String name, String parentId, String parentName) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.parentName = parentName;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
