/*
 * Pairs an image type with how many images it has; pure data.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class HouseImageTypeQuantitys implements Serializable {
    public int quantity;
    public String imageType;
}
