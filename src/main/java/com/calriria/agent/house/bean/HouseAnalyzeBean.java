/*
 * Serializable record of an analysis item: id, name, type, image and web URLs, and a createdAt
 * long.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class HouseAnalyzeBean implements Serializable {

    public String id;
    public String name;
    public String type;
    public String imageUrl;
    public String wapUrl;
    public long createdAt;

}
