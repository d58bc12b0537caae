/*
 * Holds list-screen options in a second shape: ArrayList fields, CommonModelLeaf entries instead
 * of CommonModel, and extra range lists for prices and areas. Its nested classes share names with
 * those in HouseListOptionsBean but are distinct types, so values cannot move between the two
 * without copying. Range bounds are strings, and several fields are Object or ArrayList<?>, so
 * readers must parse or cast before use.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HouseListQchatOptionsBean implements Serializable{

    public ArrayList<TabsBean> tabs;
    /**用户工作城市信息*/
    public ArrayList<CityAreaBean> cities;
    //当前定位
    public Object currentCity;
    /**楼龄*/
    public ArrayList<GardenAgesBean> gardenAges;
    /**物业类型 > 形状 > 格局*/
    public ArrayList<PropertyParentTypesBean> propertyParentTypes;
    /**朝向*/
    public ArrayList<CommonModelWrapper.CommonModelLeaf> directions;
    /**装修*/
    public ArrayList<CommonModelWrapper.CommonModelLeaf> decorations;
    /**外出权限*/
    public ArrayList<CommonModelWrapper.CommonModelLeaf> outsidePermission;
    /**出租方式*/
    public ArrayList<CommonModelWrapper.CommonModelLeaf> rentalMethod;
    //设施
    public ArrayList<CommonModelWrapper.CommonModelLeaf> facilityCases;
    /**排序*/
    public ArrayList<SortsBean> sorts;
    /**特色列表*/
    public ArrayList<ArrayList<SpecialsBean>> specials;
    /**物业类型第一级*/
    public ArrayList<?> propertyTypes;
    /**角色相关*/
    public ArrayList<?> houseRoles;
    /**
     * Untyped like houseRoles, so elements must be cast by their reader.
     */
    public ArrayList<?> houseNonRoles;
    /**分总价范围*/
    public ArrayList<RentSalePriceBean> salePrices;
    /**
     * Same element type as salePrices, so a sale range and a rent range share one shape.
     */
    public ArrayList<RentSalePriceBean> rentPrices;
    /**单价范围*/
    public ArrayList<RentSalePriceBean> unitSalePrices;
    /**
     * Uses UnitRentPricesBean while unitSalePrices uses RentSalePriceBean; the two have the same
     * fields but are not interchangeable.
     */
    public ArrayList<UnitRentPricesBean> unitRentPrices;
    //房源户型
    public ArrayList<CommonModelWrapper.CommonModelLeaf> roomPatterns;
    //面积范围
    public ArrayList<BuildAreasBean> buildAreas;


    public static class UnitRentPricesBean implements  Serializable{

        public String name;
        /**
         * startAt : 10
         * endAt : 20
         * name:不限
         */
        public String startAt;
        /**
         * Bounds are strings, so parse them before any numeric comparison; a blank or non-numeric
         * bound will not parse as a number.
         */
        public String endAt;
    }

    /**
     * Unlike HouseListOptionsBean.TabsBean, it has no IDisplay and its menus list is untyped.
     */
    public static class TabsBean implements Serializable{
        public String id;
        public String name;
        public List<?> menus;
        public List<String> houseStatuses;
    }



    /**
     * Two levels: the parent type here and its second-level types in menus; pattern is untyped and
     * must be cast by its reader.
     */
    public static class PropertyParentTypesBean implements Serializable{

        public String id;

        public String ownerCuId;

        public String name;
        //房源户型
        public List<?> pattern;
        //物业类型二级
        public List<MenusBean> menus;

        /**
         * necessaryData is Object, so its runtime type depends on the deserializer; check it
         * before casting.
         */
        public static class MenusBean implements Serializable{

            public String id;

            public String ownerCuId;

            public String name;

            //是否必须为1  非必须为0
            public Object necessaryData;

        }

    }

    /**
     * Bounds are boxed Integer here, so an absent bound stays null rather than 0 as in
     * HouseListOptionsBean; unboxing a null throws NullPointerException.
     */
    public static class GardenAgesBean implements  Serializable{

        public String id;

        public String name;
        /**
         * id : 0600000000000000001
         * gardenAgeFrom : 0
         * gardenAgeTo : 0
         */
        public Integer gardenAgeFrom;
        public Integer gardenAgeTo;
    }

    public static class SpecialsBean implements Serializable {

        /**
         * id : 0200000000000000001
         * name : 优选
         * ownerCuId : TOP
         * userTop = 置顶
         */
        public String id;

        public String ownerCuId;

        public String name;

        /**
         * Boxed Boolean, so it can be null, unlike the primitive userTop in HouseListOptionsBean.
         */
        public Boolean userTop;
    }

    /**
     * Same fields as HouseListOptionsBean.SortsBean but without argument constructors, so entries
     * are filled by field assignment.
     */
    public static class SortsBean implements IDisplay,Serializable{
        public String id;
        public String name;
        public String sort;

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    public static class RentSalePriceBean implements  Serializable{

        public String name;
        /**
         * startAt : 10
         * endAt : 20
         * name:不限
         */
        public String startAt;
        /**
         * Same string-bound rule as UnitRentPricesBean.
         */
        public String endAt;
    }

    /**
     * Same shape as the price range beans, used for area ranges.
     */
    public static class BuildAreasBean implements  Serializable{

        public String name;
        /**
         * startAt : 10
         * endAt : 20
         * name:不限
         */
        public String startAt;
        public String endAt;
    }
}
