/*
 * Holds a broker's photo, name, phone, store and position; brokerShortNumber is an untyped Object.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class DealPersonBean implements Serializable{

    public String photoUrl;
    public String brokerId;
    public String brokerName;
    public Object brokerShortNumber;
    public String brokerTel;
    public String storeName;
    public String positionName;

}
