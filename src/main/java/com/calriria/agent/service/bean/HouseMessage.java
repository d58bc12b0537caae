/*
 * Serializable house card whose core fields are set once in the constructor, are private, and are
 * read through getters. A few public layout fields are assigned directly after construction.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

public class HouseMessage implements Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized instances readable as long as the class
     * stays compatible.
     */
    private static final long serialVersionUID = -1159288230846609006L;
    private String id;
    private String title;
    private String thumbnail;
    private String apartment;
    private String area;
    private String price;
    private int type;
    private String url;
    public String huXingPicUrl;
    public String city;
    public String newHouseTypePrice;
    public String huXingPropertyType;
    public String huXingsaleStatus;

    /**
     * type comes first and id last, unlike the field order; most arguments are Strings, so
     * positional mix-ups compile without error.
     */
    public HouseMessage(int type, String title, String thumbnail, String apartment, String area, String price, String url, String id) {
        this.id = id;
        this.type = type;
        this.thumbnail = thumbnail;
        this.title = title;
        this.apartment = apartment;
        this.area = area;
        this.price = price;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Returns title, under the accessor name getTitile.
     */
    public String getTitile() {
        return title;
    }

    public String getApartment() {
        return apartment;
    }

    public String getArea() {
        return area;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }
    public String getId(){return id;}
}
