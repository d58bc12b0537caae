package com.calriria.agent.house.qenum;

/**
 * Layout orientation, either horizontal or vertical.
 */
public enum HouseDirection {
    HORIZONTAL,//横
    VERTICAL//竖
}
