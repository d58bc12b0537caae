/*
 * Holds business registration fields such as number, capital, address and dates; every field, even
 * success, is a String.
 */
package com.calriria.agent.house.bean;

public class EntrustBusinessImageInfo {

    public String regNum;
    public String validPeriod;
    public String success;
    public String establishDate;
    public String person;
    public String capital;
    public String type;
    public String address;
    public String name;
    public String business;
}
