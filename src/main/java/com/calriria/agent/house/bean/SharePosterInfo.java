/*
 * Plain identifiers sent or received for a share poster. Every field is a String.
 */
package com.calriria.agent.house.bean;

public class SharePosterInfo {


    public String personId;

    public String housingId;
    public String cityEnum;
    public String shareId;
    public String houseNumberId;
    public String isPublish;
    public String cell;//房源的单元
}
