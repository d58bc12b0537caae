/*
 * Serializable record of a person's profile, with name, mobile, work number, points and level,
 * plus the organization they belong to in orgBaseDto.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

/**
 * 功能描述：个人信息接口
 */
public class PersonBusinessData implements Serializable {

    public String id;
    public String name; //姓名
    public String mobile;
    public String sign;
    public String performance;//积分
    public String headUrl;//头像URL
    public String levelName;
    public String number; //工号
    public String starLevel;

    /**
     * Stays null unless filled. OrgData holds its coordinates as strings rather than numbers.
     */
    public OrgData orgBaseDto;

    public static class OrgData  implements Serializable{
        public String city;
        public String id;
        public String latitude;
        public String longitude;
        public String name;
        public String phone;
    }
}
