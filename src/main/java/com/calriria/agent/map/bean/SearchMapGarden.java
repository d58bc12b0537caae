/*
 * Describes a map search result, adding id, house count, prices, city and a point list to the
 * inherited fields.
 */
package com.calriria.agent.map.bean;

import java.io.Serializable;
import java.util.List;

public class SearchMapGarden extends MapRoutePlanBean implements Serializable{

    public String id;
    public Integer houseCount;
    public Boolean isGarden;
    public Double price;
    public Double guidePrice;
    public List<Object> lngLats;
    public String cityId;

}
