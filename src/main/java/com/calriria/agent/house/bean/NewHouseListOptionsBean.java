/*
 * Holds the option lists for filtering new houses: property subtypes, decoration states, sale
 * states and tags as code-name leaf entries. Cities use a different model type, matching the
 * sample where each city carries its own nested data list. Field names match the keys inside data
 * in the sample, not the status or message at the top.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.ArrayList;

public class NewHouseListOptionsBean implements Serializable {
    /**
     * status : 0
     * message : ok
     * data : {"subPropertyTypes":[{"code":"apartment","name":"公寓"},{"code":"house","name":"普通住宅"},{"code":"vilaroma","name":"别墅"},{"code":"commerroom","name":"商业办公"}],"decorationStatus":[{"code":"dec","name":"精装"},{"code":"half_dec","name":"简装"},{"code":"range_hood","name":"电器"},{"code":"water_heater","name":"热水器"},{"code":"no_dec","name":"毛坯"}],"sellStatus":[{"code":"0","name":"在售"},{"code":"1","name":"待售"},{"code":"2","name":"售完"}],"cities":[{"code":"310000","name":"上海","data":[{"code":"灵石路","name":"灵石路"},{"code":"80511000","name":"浦东金桥/机场"}]},{"code":"500000","name":"重庆","data":[{"code":"60000M06","name":"泸州"},{"code":"60000M07","name":"武隆"}]}],"planSolrTags":[{"code":"1","name":"VIP楼盘"},{"code":"13","name":"有优惠"},{"code":"7","name":"新开盘"},{"code":"14","name":"现房"},{"code":"12","name":"有面积"}]}
     */




    public ArrayList<CommonModelWrapper.CommonModelLeaf> subPropertyTypes;
    public ArrayList<CommonModelWrapper.CommonModelLeaf> decorationStatus;
    public ArrayList<CommonModelWrapper.CommonModelLeaf> sellStatus;
    /**
     * Unlike the leaf lists around it, each city entry is a CommonModelCode.
     */
    public ArrayList<CommonModelWrapper.CommonModelCode> cities;
    public ArrayList<CommonModelWrapper.CommonModelLeaf> planSolrTags;

}
