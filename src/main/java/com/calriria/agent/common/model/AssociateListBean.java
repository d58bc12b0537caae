/*
 * Serializable wrapper for a list of association entries, each tagged with an AssociateType and
 * sortable by its sequence value.
 */
package com.calriria.agent.common.model;

import java.io.Serializable;
import java.util.List;

public class AssociateListBean implements Serializable {
    public List<AssociateBean> associateList;

    public static class AssociateBean implements Serializable,Comparable<AssociateBean> {
        public int houseCount;
        public String id;
        public String name;
        public String city;
        public String companyId;
        public String showName;
        public String expandId;
        public AssociateType type; //二手房 出租房 新房 小区 同事 客户
        public String org;
        public String position;
        public CommonModelWrapper.CommonModel intention; //意向等級
        public String mobile; //同事的电话
        public int sequence;

        // 按 sequence 降序排列
        @Override
        public int compareTo(AssociateBean setsBean) {
            // Subtraction gives descending order: this 5 against 3 yields 3 - 5 = -2, so the 5
            // entry sorts first; values far enough apart to overflow int would flip the sign.
            return  setsBean.sequence-this.sequence;
        }
    }

    public enum AssociateType {

        /**
         * Each constant carries a Chinese label, which getName returns.
         */
        SALE("二手房"), RENT("出租房"), NEWHOUSE("新房"), GARDEN("小区"), PERSON("同事"), CUSTOMER("客户");
        private String name;

        public String getName() {
            return name;
        }

        AssociateType(String name) {
            this.name = name;
        }
    }
}
