/*
 * Groups two small display models that pickers show through IDisplay: a metadata pair shown by its
 * name, and a private contact shown as name with number.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

public class ModelWrapper {
    public static class ValtaVanMetaData implements IDisplay, java.io.Serializable {
        @Override
        public String getDisplayName() {
            return name;
        }

        public ValtaVanMetaData(String id, String name) {
            super();
            this.id = id;
            this.name = name;
        }
        public String id;
        public String name;

    }

    /**
     * 私有号码联系人类型
     */
    public static class PrivateContact implements Serializable, IDisplay {
        public String name; // 联系人
        public String mobile; //号码
        public String relation; // 联系者关系
        public String relationDesc; // 联系者关系
        public String id; //该对象id
        public String mobileFlag;

        @Override
        public String getDisplayName() {
            // With name A and mobile 123 this gives A(123); a null field prints as null.
            return name + "(" + mobile + ")";
        }
    }

}
