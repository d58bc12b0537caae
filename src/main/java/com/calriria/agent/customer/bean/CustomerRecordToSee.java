/*
 * Records a customer's viewing history: a top-level record with its lead time and a list of lead
 * details, each holding the viewed houses, feedback entries and an evaluation. All nesting uses
 * static nested classes, so each level can be built without an outer instance.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

/**
 * leadDetails holds LeadDetailsBean, which is Serializable along with its nested types.
 */
public class CustomerRecordToSee implements Serializable{


    public String id;
    public String personName;
    public String leadTime;
    public String intentionType;
    public String ownerCuId;
    /**
     * leadDetails may be null or empty, so readers must check it before iterating.
     */
    public List<LeadDetailsBean> leadDetails;

    /**
     * Static nested class; Serializable, as are its nested types.
     */
    public static class LeadDetailsBean implements Serializable {

        public List<?> accompanies;
        public CommonModelWrapper.CommonModelLeaf auditState;
        public String businessId;
        public String contactName;
        public String contactPrivateId;
        public String createPersonId;
        public String createTime;
        public String cuId;
        public String customerId;
        public String delete;
        public CommonModelWrapper.CommonModelLeaf demandType;
        /**
         * editAble and deleteAble are boxed Booleans, so testing one directly in an if unboxes it
         * and throws NullPointerException when it is absent; Boolean.TRUE.equals treats null as
         * false.
         */
        public Boolean editAble;
        public String examineId;
        public Integer houseCount;
        public String id;
        public String intentionType;
        public String isCooperation;
        /**
         * lastExamine and the other Object-typed fields take whatever value the data holds; Java
         * serialization of the bean throws NotSerializableException if one of them holds a
         * non-Serializable value.
         */
        public Object lastExamine;
        public String leadFrequency;
        public CommonModelWrapper.CommonModelLeaf leadIntention;
        public String leadShortTime;
        public String leadTime;
        public String leadTimeGroup;
        public String orgId;
        public String ownerCuId;
        public String personId;
        public String personName;
        public String phone;
        public CommonModelWrapper.CommonModelLeaf state;
        public String version;
        public List<HousesBean> houses;
        /**
         * evaluation reuses the EvaluationBean type nested inside HousesBean, although here it is
         * a field of the lead as a whole rather than of one house.
         */
        public HousesBean.EvaluationBean evaluation;
        public Boolean deleteAble;

        public List<FeedBacksBean> feedBacks;

        public static class FeedBacksBean implements Serializable {

            public String createPersonId;
            /**
             * createTime is a Long here, while LeadDetailsBean keeps createTime as a String, so
             * the two need different handling.
             */
            public Long createTime;
            public String feedback;
            public String id;
            public String leadId;
            public String ownerCuId;

        }

        public static class HousesBean implements Serializable {

            public String buildAreaDesc;
            public CommonModelWrapper.CommonModelLeaf dataType;
            public CommonModelWrapper.CommonModelLeaf feedbackType;
            public CommonModelWrapper.CommonModelLeaf houseType;
            public Object propertyType;
            public Object unitPrice;
            /**
             * Prices come twice: rentPrice and salePrice as nullable Doubles, and rentPriceDesc
             * and salePriceDesc as separate strings.
             */
            public Double rentPrice;
            public String rentPriceDesc;
            public Double salePrice;
            public String salePriceDesc;
            public String id;
            public CommonModelWrapper.CommonModelLeaf layoutType;
            public String leadId;
            public String located;
            public String name;
            public String ownerCuId;
            public String newId;
            public String roomId;
            public String roomNumber;
            public String roomPattern;
            public Object buildArea;
            public String planId;
            public String houseId;
            public String expandId;
            public String homeUrl;
            public List<?> accompanies;

            public CommonModelWrapper.CommonModelLeaf houseState;


            public static class EvaluationBean implements Serializable {


                public String content;
                public String delete;
                public String id;
                public String leadId;
                public String mobile;
                /**
                 * star is a primitive int and reads 0 when absent.
                 */
                public int star;
                public CommonModelWrapper.CommonModel source;
                public List<CommonModelWrapper.CommonModel> tags;

            }

        }
    }
}
