/*
 * One call record with its start and end times, duration, caller number, sound URL and a
 * canBackDial flag.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;

public class CustomerValtaVanCallModel implements Serializable {

    public String id;
    public CommonModelWrapper.CommonModel customerStateName;
    public CommonModelWrapper.CommonModel markHarass;
    public String beginTime;
    public String endTime;
    public int callDuration;
    public String callerPhone;
    public String soundUrl;
    public boolean canBackDial;
}
