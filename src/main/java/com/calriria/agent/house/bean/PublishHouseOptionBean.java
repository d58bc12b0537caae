/*
 * Holds the option lists for publishing a house: cities and the current city, room patterns,
 * property types with their form fields, grouped special tags, and several untyped lists. Each
 * property type nests a menu list whose entries name one form field and whether it is needed.
 * Unlike PropertyTypeBean, the menu flag here is an Object, pattern is untyped, and the nested
 * classes do not implement IDisplay.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class PublishHouseOptionBean implements Serializable {

    public List<CommonModelWrapper.CommonModel> cities;

    /**
     * A single CommonModel, unlike the untyped currentCity in the other option beans.
     */
    public CommonModelWrapper.CommonModel currentCity;

    public List<?> outsidePermission;//住宅门口属土地性质
    public List<?> sorts;
    public List<?> houseNonRoles;
    public List<?> tabs;
    public List<?> houseRoles;
    public List<?> gardenAges;
    public List<CommonModelWrapper.CommonModel> roomPatterns;
    /**
     * Each type carries the form fields to show when publishing a house of that type.
     */
    public List<PropertyTypesBean> propertyTypes;
    public List<?> decorations;
    public List<?> directions;
    /**
     * Nested list: each inner list is one group of special tags, each tag with its own userTop
     * flag.
     */
    public List<List<SpecialsBean>> specials;


    public static class PropertyTypesBean implements Serializable {


        /**
         * id : APARTMENT
         * name : 公寓
         * pattern : []
         * menus : [{"id":"floor","name":"楼层","necessaryData":"Y"},{"id":"totalFloor","name":"总楼层","necessaryData":"Y"},{"id":"building","name":"楼栋号","necessaryData":"Y"},{"id":"unit","name":"单元号","necessaryData":"Y"},{"id":"number","name":"门牌号","necessaryData":"Y"},{"id":"recordNumber","name":"房间备案编号","necessaryData":"N"},{"id":"direction","name":"房间朝向","necessaryData":"Y"},{"id":"equipment","name":"房间配套","necessaryData":"N"},{"id":"metro","name":"交通","necessaryData":"N"},{"id":"dipicture","name":"室内图","necessaryData":"Y"},{"id":"gardenAge","name":"楼盘年代","necessaryData":"N"},{"id":"buildingAge","name":"建筑年代","necessaryData":"N"},{"id":"gis","name":"位置","necessaryData":"Y"},{"id":"buildarea","name":"建筑面积","necessaryData":"N"},{"id":"totalprice","name":"整租价","necessaryData":"Y"},{"id":"unitprice","name":"整租每平米价","necessaryData":"Y"},{"id":"lbicture","name":"布局图","necessaryData":"Y"},{"id":"decoration","name":"装修","necessaryData":"Y"},{"id":"description","name":"房源描述","necessaryData":"Y"},{"id":"manageprice","name":"管理费","necessaryData":"Y"},{"id":"houserole","name":"房源角色","necessaryData":"Y"},{"id":"electricityprice","name":"电费","necessaryData":"N"},{"id":"broadbandprice","name":"宽带费","necessaryData":"N"},{"id":"watercharge","name":"水费","necessaryData":"N"},{"id":"fuelGasCost","name":"燃气费","necessaryData":"N"},{"id":"heatingCost","name":"采暖费","necessaryData":"N"},{"id":"parkingFee","name":"停车费","necessaryData":"N"},{"id":"surveyAppointRule","name":"分源","necessaryData":"N"},{"id":"surveyFlag","name":"通勤分源","necessaryData":"N","temp":"Y"},{"id":"surveyLiveFlag","name":"是否小区居住分源","necessaryData":"N","temp":"Y"},{"id":"metroDistanceSurvey","name":"是否入住一个月内近地铁的小区","necessaryData":"N","temp":"Y"},{"id":"renovationFlags","name":"小区是否房龄小于5年","necessaryData":"N","temp":"Y"},{"id":"generalSurvey","name":"是否一般源","necessaryData":"N","temp":"Y"},{"id":"renovationFlag","name":"小区是否为分源小区","necessaryData":"N","temp":"Y"}]
         */

        public String id;
        public String name;
        /**
         * Untyped list; the sample shows it empty.
         */
        public List<?> pattern;
        public List<MenusBean> menus;


        public static class MenusBean implements Serializable {

            /**
             * id : floor
             * name : 楼层
             * necessaryData : Y
             */

            public String id;
            public String name;
            /**
             * Typed Object: with Y or N as in the sample it holds a String, but readers must check
             * the type before casting.
             */
            public Object necessaryData;


        }
    }

    public static class SpecialsBean implements Serializable {
        /**
         * id : garden_tag_7
         * name : 有优惠
         * userTop : false
         */

        public String id;
        public String name;
        /**
         * Primitive boolean, so a new instance starts as false.
         */
        public boolean userTop;
    }
}
