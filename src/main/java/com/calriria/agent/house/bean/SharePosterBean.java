/*
 * A Serializable bag of strings used to fill in a house share poster, plus one boolean. Each field
 * is free text, and prices and areas are not parsed here.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class SharePosterBean implements Serializable {

    public String area;
    public String rentPrice; //租金
    public String sale; // 售
    public String floor; // 楼层
    public String id;
    public String cell; // 单元
    public String toward; // 朝向
    public String type;
    public String gardenName; // 小区
    public String rent; // 租
    public String name; //title
    public String picture;
    public String unitPrice; // 单价
    public String bedRoom; //　图上室
    public String buildArea; // 面积
    public String houseFormat;
    public String label; // 图下标签
    public String photoUrl;
    public String salePrice; //售价
    public String shareCount; // 分享次数
    public String qrCode;
    /**
     * The only non-String field. It defaults to false, so posters are treated as not a building or
     * shop unless it is set.
     */
    public boolean isBuidingOrShop;

}
