/*
 * Plain record of one customer preference with city, owner id, phone and data type.
 */
package com.calriria.agent.message.chat.bean;

public class CustomerPreference {
    public String id;
    public String city;
    public String ownerCuId;
    public String phone;
    public String dataType;
    public String content;
}
