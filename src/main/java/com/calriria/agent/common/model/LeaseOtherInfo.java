/*
 * Serializable holder of lease property details, with public fields and no logic; buildArea is a
 * boxed Double, so it stays null until assigned.
 */
package com.calriria.agent.common.model;

import java.io.Serializable;

public class LeaseOtherInfo implements Serializable {
    public String houseId;
    public String propertyNo;
    public String houseName;
    public String propertyAddress;
    public String initiatorId;  //房源所有人Id
    public Double buildArea;//建筑面积
    public String roomId; // 房间id
    public boolean formMyContract;
    public boolean isCompleted;//是否资料不全
}
