/*
 * Holds the options a house list screen is built from: tabs with their menus, cities, building-age
 * ranges, property types, role and permission lists, directions, decorations, sorts and grouped
 * specials. It is data only. SortsBean and TabsBean implement IDisplay and show just their name,
 * and their argument constructors let calling code build entries directly. Every nested type
 * implements Serializable, so the whole object can go through Java serialization.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class HouseListOptionsBean implements Serializable{

    /**房源页面顶部tab*/
    public List<TabsBean> tabs;
    /**用户信息工作城市列表*/
    public List<CityAreaBean> cities;
    /**楼龄*/
    public List<GardenAgesBean> gardenAges;
    /**物业类型 > 户型*/
    public List<PropertyTypesBean> propertyParentTypes;

    public List<CommonModelWrapper.CommonModel> houseNonRoles;

    public List<CommonModelWrapper.CommonModel> houseRoles;
    /**朝向*/
    public List<CommonModelWrapper.CommonModel> directions;
    /**装修*/
    public List<CommonModelWrapper.CommonModel> decorations;
    /**外出权限*/
    public List<CommonModelWrapper.CommonModel> outsidePermission;
    /**户型*/
    public List<CommonModelWrapper.CommonModel> roomPatterns;

    public CommonModelWrapper.CommonModel	currentCity; /**当前定位的城市*/
    public List<SortsBean> sorts;

    /**
     * List of lists, so specials come in groups; each inner list is one group, and either level
     * may be empty or null.
     */
    public List<List<SpecialsBean>> specials;/**特色列表*/

    public static class SortsBean implements Serializable,IDisplay {
        public SortsBean(){

        }
        /**
         * Sets all three fields; the no-arg constructor leaves them null.
         */
        public SortsBean(String id, String name, String sort) {
            this.id = id;
            this.name = name;
            this.sort = sort;
        }

        public String id;
        public String name;
        public String sort;

        @Override
        public String getDisplayName() {
            // Only name is shown; id and sort do not appear in the text.
            return name;
        }
    }

    /**
     * Serializable like its siblings, so this options bean can be Java-serialized with tabs
     * filled in.
     */
    public static class TabsBean implements Serializable,IDisplay{
        public String id;
        public String name;
        public List<MenusBean> menus;
        public List<String> houseStatuses;

        public TabsBean() {
        }

        public TabsBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        /**
         * Also Serializable, since TabsBean holds a list of these.
         */
        public static class MenusBean implements Serializable {
            public String id;
            public String name;
            public List<String> houseStatuses;
        }
    }

    /**
     * necessaryData is a String here, so compare it as text.
     */
    public static class PropertyTypesBean implements Serializable {
        /**
         * id : 0000010000000000001
         * name : 住宅
         * necessaryData : 0
         */
        public String id;
        public String name;
        public String necessaryData;
    }

    /**
     * Bounds are ints, so a missing bound reads as 0, the same as an explicit 0.
     */
    public static class GardenAgesBean implements Serializable {
        /**
         * id : 0600000000000000001
         * gardenAgeFrom : 0
         * gardenAgeTo : 0
         */
        public String id;
        public String name;
        public int gardenAgeFrom;
        public int gardenAgeTo;
    }

    public static class SpecialsBean implements Serializable {

        /**
         * id : 0200000000000000001
         * name : 优选
         * userTop = 置顶
         */
        public String id;
        public String name;
        /** 置顶 */
        public boolean userTop;
    }
}
