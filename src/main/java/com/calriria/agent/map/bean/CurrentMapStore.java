/*
 * Holds one store's id, name, phone, address and coordinates as plain serializable public fields.
 */
package com.calriria.agent.map.bean;

import java.io.Serializable;

public class CurrentMapStore implements Serializable {
    public String id;
    public String name;
    public String phone;     //电话
    public String address;    //地址
    public Double latitude; //纬度
    public Double longitude; //经度
}
