package com.calriria.agent.tools.bean;

import java.io.Serializable;

/**
 * Serializable holder of a receipt switch, a code value, an id and the current store name.
 */
public class HouseKeyBaseDto implements Serializable {
    public boolean keyReceiptSwitch;
    public String twoDimensionCodeValue;
    /**
     * Typed Object, so its runtime type depends on what gets assigned.
     */
    public Object id;
    public String currentStoreName;
}
