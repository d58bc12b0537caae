/*
 * Holds the detail of a single clue in one of two shapes, each a static nested Serializable bean,
 * and the second shape also nests the house it points to. Either shape may be null when the data
 * omits it, so readers must check each field before use.
 */
package com.calriria.agent.customer.bean;

import java.io.Serializable;
import java.util.List;

public class ClueDetailBean implements Serializable {


    public ClueBwzfDetailBean clueBwzfDetail;

    public ClueYydkDetailBean clueYydkDetailDto;

    public static class ClueBwzfDetailBean implements Serializable {

        public String budget;
        public String createTime;
        public String intentionScope;
        public String intentionType;
        public String intentionTypeEnum;
        /**
         * Layouts come twice, as the layoutEnums list and the layouts string; both are kept as
         * received and nothing here keeps them in step.
         */
        public List<String> layoutEnums;
        public String layouts;

        public String phone;
        public String privateId;
        public String remark;

        public String sourceDesc;
        public String state;
        public String stateEnum;
        public String turnPrivateType;


    }

    public static class ClueYydkDetailBean implements Serializable {

        public String appointmentTime;
        public String cusName;
        /**
         * houseDto may be null, so reading any house field needs a null check on it first.
         */
        public HouseDtoBean houseDto;
        public String intentionType;
        public String phone;
        public String privateId;
        public String sourceDesc;
        public String state;
        public String stateEnum;
        public String turnPrivateType;

        public String createTime;
        public String remark;

        public static class HouseDtoBean implements Serializable {
                public String houseId;
                public String imageUrl;
                public String building;
                public String roomNumber;
                public String roomPattern;
                public String buildArea;
                public String houseStatus;
                public String rentPrice;
                public String salePrice;
                public String gardenName;
                public String unitPrice;


        }
    }
}
