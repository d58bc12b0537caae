/*
 * Carries the choices for assigning maintainers: two pages of the same page type, nearPage and
 * respPage, a store-count limit and a list of tab keys. Each page holds its paging numbers and its
 * person items.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

public class AssignMaintainPersonBean implements Serializable {

    /**
     * tabList : ["charge","same"]
     */

    public int maintainLimitStoreCount;
    public MaintainPersonPageBean nearPage;
    public MaintainPersonPageBean respPage;
    public List<String> tabList;

    public static class MaintainPersonPageBean implements Serializable {
        /**
         * currentPage : 1
         * pageCount : 0
         * pageSize : 100
         * recordCount : 1
         */

        public int currentPage;
        public int pageCount;
        public int pageSize;
        public int recordCount;
        /**
         * Serializable itself, like its items.
         */
        public List<ItemsBean> data;

        public static class ItemsBean implements Serializable {

            public String id;
            public String orgName;
            public String name;
            public String phone;
            /**
             * Public and mutable, starting false; nothing in this class sets it.
             */
            public boolean isSelected;
            public int maintainCount;
        }
    }

}
