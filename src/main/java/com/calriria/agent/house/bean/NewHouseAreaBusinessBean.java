/*
 * Two-level area tree for new-house filters. Each top-level area has a name, a count and a list of
 * child areas, and each level carries a flag the UI can set to mark a selection. Each level has an
 * empty constructor and an id-and-name constructor.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

public class NewHouseAreaBusinessBean implements Serializable {
    /**
     * id : NH0010
     * name : 普陀
     * child : [{"id":"NH0410","name":"昌化路","count":4},{"id":"NH0416","name":"甘泉路","count":2},{"id":"NH0417","name":"金沙江路","count":2}]
     * count : 8
     */

    public String id;
    public String name;
    /**
     * Boxed Integer, so it stays null rather than 0 when no count is given.
     */
    public Integer count;
    public List<NewHouseChildBean> child;


    /**
     * 二级区域
     */
    public boolean select;


    public static class NewHouseChildBean implements Serializable {

        public NewHouseChildBean() {

        }

        public NewHouseChildBean(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * id : NH0410
         * name : 昌化路
         * count : 4
         */



        /**
         * 三级区域
         */
        public String id;
        public String name;
        public Integer count;
        public boolean isSelected;
        public List<?> child;
    }

    public NewHouseAreaBusinessBean() {

    }

    public NewHouseAreaBusinessBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
