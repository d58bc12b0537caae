/*
 * Holds the filter options for an attention list: tabs, grouped special tags, room patterns,
 * several untyped lists and the current city. Tabs and specials implement IDisplay so they can be
 * shown by name, and both have a two-argument constructor for building entries by hand.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class MyAttentionOptionBean implements Serializable {

    public List<TabsBean> tabs;
    /**
     * Nested list: each inner list is one group of special tags.
     */
    public List<List<SpecialsBean>> specials;
    public List<?> gardenAges;
    public List<?> propertyTypes;
    public List<?> decorations;
    public List<?> directions;
    public List<?> cities;
    public List<CommonModelWrapper.CommonModel> roomPatterns;
    public List<?> houseNonRoles;
    public List<?> houseRoles;
    public List<?> sorts;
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
         * menus : []
         * houseStatuses : ["ON_SALE","REVIEW","OFFLINE","DRAFT"]
         */


        public String id;
        public String name;
        public List<?> menus;
        /**
         * Status codes the tab covers, such as ON_SALE or DRAFT in the sample above.
         */
        public List<String> houseStatuses;

    }

    public static class SpecialsBean implements IDisplay {

        @Override
        public String getDisplayName() {
            return name;
        }

        /**
         * id : garden_tag_8
         * name : 商住两用
         * userTop : true
         */

        public SpecialsBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String id;
        public String name;
        public boolean userTop;

    }
}
