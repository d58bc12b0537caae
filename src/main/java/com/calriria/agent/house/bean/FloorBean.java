/*
 * Serializable holder for one floor's name, number and id strings.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class FloorBean implements Serializable {

    public String floorName;
    public String floorNum;
    public String id;
}
