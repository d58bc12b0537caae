/*
 * Describes a store on the map, adding contact, company, organisation, status and staff fields to
 * the inherited name and coordinates.
 */
package com.calriria.agent.map.bean;

import java.io.Serializable;
import java.util.List;

public class MapStore extends MapRoutePlanBean implements Serializable{
    public String id;
    public String phone;     //电话
    public String address;    //地址
    /**
     * The constructors fill lat and lon, not the inherited latitude and longitude, which stay null
     * unless they are set elsewhere.
     */
    public Double lat;
    public Double lon;


    public String city;
    public String cityDesc;
    public Double area;
    public String areaId;
    public String areaName;
    public String companyId;
    public String companyName;
    public String companyShortName;
   public Object companyStatus;
    public String companyStatusDesc;
    /**
     * createTime and updateTime are boxed Longs and may be null.
     */
    public Long createTime;
    public String createOperatorId;
    public String regionId;
    public String regionName;
    public String status;
    public String statusDesc;
    public String type;
    public Long updateTime;
    public String updateOperatorId;
    public String cuid;
    public String cuName;
    public String orgId;
    public String orgName;
    public String number;
    public String brandName;
    public String brandCompanyId;
    public String brandDesc;
    public Object brand;
    public List<Object> linkOrg;
    public Object owner;
    public String followName;
    public Integer personCount;
    public String personName;
    public String personPhone;
    public String joinName;


    /**
     * Sets the inherited name together with this class's id, phone, address, lat and lon; all
     * other fields keep their defaults.
     */
    public MapStore(String id, String name, String phone, String address, Double lat, Double lon){
        this.id = id;
        this.name = name ;
        this.phone = phone ;
        this.address = address ;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Sets only name, lat and lon, leaving id, phone and address null.
     */
    public MapStore(String name, Double lat, Double lon){
        this.name = name ;
        this.lat = lat;
        this.lon = lon;
    }



}
