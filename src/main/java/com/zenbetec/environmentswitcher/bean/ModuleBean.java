/*
 * A module's fixed name and alias plus a list of its environments that callers fill in.
 * getEnvironments returns the live list, not a copy, so additions made through it change the
 * module.
 */
package com.zenbetec.environmentswitcher.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A backend module (OA, API, house ...) and the environments it can be switched between, in the
 * order EnvironmentSwitcher registers them.
 */
public class ModuleBean implements Serializable {

    private final String name;
    private final String alias;
    /**
     * The list starts empty and is never replaced, so getEnvironments never returns null.
     */
    private final ArrayList<EnvironmentBean> environments = new ArrayList<>();

    public ModuleBean(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public ArrayList<EnvironmentBean> getEnvironments() {
        return environments;
    }

    @Override
    public String toString() {
        return name + "(" + alias + ")";
    }
}
