/*
 * Holds option lists for auction houses: the current city, the city areas, several CommonModelLeaf
 * lists, and room patterns grouped by property type. RoomPatternEnumsBean uses Gson's
 * SerializedName to map upper-case JSON keys onto its lower-first fields.
 */
package com.calriria.agent.house.bean;

import com.google.gson.annotations.SerializedName;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.ArrayList;

public class HouseAuctionOptionsBean implements Serializable {


    public CurrentCityBean currentCity;
    public ArrayList<CityAreaBean> cities;
    public ArrayList<CommonModelWrapper.CommonModelLeaf> auctionStatus;
    public ArrayList<CommonModelWrapper.CommonModelLeaf> auctionNumberStatus;
    public ArrayList<CommonModelWrapper.CommonModelLeaf> propertyTypes;
    public ArrayList<CommonModelWrapper.CommonModelLeaf> roomPatterns;
    public ArrayList<CommonModelWrapper.CommonModelLeaf> decorations;
    public ArrayList<CommonModelWrapper.CommonModelLeaf> directions;
    public RoomPatternEnumsBean roomPatternEnums;

    public static class CurrentCityBean implements Serializable {

        /**
         * This is a boxed Boolean, so an absent leaf stays null, which is distinct from false.
         */
        public Boolean leaf;
        public String id;
        public String name;
    }

    public static class RoomPatternEnumsBean implements Serializable {

        /**
         * Each annotation binds an exact key, such as "ACARBARN", to a field with a different
         * name. Renaming the Java field keeps the mapping, while changing the annotation string
         * breaks it.
         */
        @SerializedName("ACARBARN")
        public ArrayList<CommonModelWrapper.CommonModelLeaf> aCARBARN;
        @SerializedName("APARTMENT")
        public ArrayList<CommonModelWrapper.CommonModelLeaf> aPARTMENT;
        @SerializedName("BUILDING")
        public ArrayList<CommonModelWrapper.CommonModelLeaf> bUILDING;
        @SerializedName("FACTORY")
        public ArrayList<CommonModelWrapper.CommonModelLeaf> fACTORY;
        @SerializedName("SHOP")
        public ArrayList<CommonModelWrapper.CommonModelLeaf> sHOP;


        /**
         * PropertyTypesBean and its nested MenusBean are declared here, but no field in this file
         * uses them.
         */
        public static class PropertyTypesBean {

            public String id;
            public String name;
            public String ownerCuId;
            public ArrayList<?> pattern;
            public ArrayList<MenusBean> menus;


            public static class MenusBean {

                public Object necessaryData;
                public String id;
                public String ownerCuId;
                public String name;
            }
        }
    }
}
