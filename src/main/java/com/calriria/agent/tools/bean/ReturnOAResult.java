/*
 * Exposes the inherited items list of ItemPageMode, so callers can read the records of one page.
 */
package com.calriria.agent.tools.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.util.List;

/**
 * A page of an organisation-service list, with the records under "items".
 */
public class ReturnOAResult<T> extends CommonModelWrapper.ItemPageMode<T> {

    public List<T> getItems() {
        return items;
    }
}
