/*
 * Final state of a dial attempt; isDialConnect reports a connection only when stateValue is set
 * and calleeAnswer is non-null and true.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

public class DialFinalResult implements Serializable {
    public Boolean calleeAnswer;

    public Integer level;
    public String stateDesc;
    public String stateName;
    public Integer stateValue;

    public boolean isDialConnect() {
        if (stateValue == null)
            return false;
        return calleeAnswer != null && calleeAnswer;
    }

}
