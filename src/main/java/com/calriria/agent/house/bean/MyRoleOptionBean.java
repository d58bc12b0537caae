/*
 * Holds the filter option lists for a role-based house list. Room patterns and house roles are
 * typed CommonModel lists, tabs and sorts use nested IDisplay classes shown by name, and the
 * remaining lists are untyped. Both nested classes have constructors for building entries by hand.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

/**
 * 我的角色下的房源--管家----钥匙保管下面各种筛选项的配置列表
 */
public class MyRoleOptionBean implements Serializable {

    public List<?> decorations;
    public List<CommonModelWrapper.CommonModel> roomPatterns;
    public List<CommonModelWrapper.CommonModel> houseRoles;
    public List<?> cities;
    public List<?> specials;
    public List<TabsBean> tabs;
    public List<?> gardenAges;
    /**
     * Each sort pairs a display name with a sort key, such as UPDATE_DATE_DESC in the sample.
     */
    public List<SortsBean> sorts;
    public List<?> houseNonRoles;
    public List<?> directions;
    public List<?> propertyTypes;
    public Object currentCity;



    public static class TabsBean implements IDisplay {
        @Override
        public String getDisplayName() {
            return name;
        }

        public TabsBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * id : 1
         * name : 个人房源
         * houseStatuses : ["ON_SALE","REVIEW","OFFLINE","DRAFT"]
         * menus : []
         */

        public String id;
        public String name;
        public List<?> menus;
        public List<String> houseStatuses;


    }

    public static class SortsBean implements IDisplay {
        @Override
        public String getDisplayName() {
            return name;
        }

        /**
         * Argument order is id, name, sort; all three are plain strings, so swapping them compiles
         * without error.
         */
        public SortsBean(String id, String name, String sort) {
            this.id = id;
            this.name = name;
            this.sort = sort;
        }

        /**
         * id : 0
         * name : 更新时间↓
         * sort : UPDATE_DATE_DESC
         */

        public String id;
        public String name;
        public String sort;



    }
}
