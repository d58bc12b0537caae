/*
 * Holds a named customer origin together with its list of coded options.
 */
package com.calriria.agent.service.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.util.List;

public class CustomerOrginBean {

    public String id;
    public String name;


    public List<CommonModelWrapper.CommonModel> options;

    /**
     * Returns name, so text built from the object shows the label; null when unset.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
