/*
 * Holds identity card fields such as number, name, birth, authority and validity; every field,
 * including clarity, is a String.
 */
package com.calriria.agent.house.bean;

public class EntrustIDCardImageInfo {

    public String idcard;
    public String birth;
    public String address;
    public String name;
    public String sex;
    public String clarity;
    public String nation;
    public String authority;
    public String validDate;
    public String multiWarning;
}
