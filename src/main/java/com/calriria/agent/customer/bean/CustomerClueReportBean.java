/*
 * Wraps a clue report response: data holds the list of clue records plus two pending counts, and
 * each record is a flat, static nested Serializable bean.
 */
package com.calriria.agent.customer.bean;

import java.io.Serializable;
import java.util.List;

public class CustomerClueReportBean implements Serializable{


    public CustomerClueBean data;


    public static class CustomerClueBean implements  Serializable{

        public List<ClueRecordDtosBean> clueRecordDtoList;
        /**
         * These counts are boxed Integers and may be null, so unboxing them without a check throws
         * NullPointerException.
         */
        public Integer  waitPrivateCount;
        public Integer  waitTakeCount;
    }


    public static class ClueRecordDtosBean implements Serializable {


        public String bizType;
        public String city;
        public String clueSource;
        /**
         * Times in this record are Long, so absent values stay null; takeExpireTime alone is typed
         * Object and needs a type check before use.
         */
        public Long createdTime;
        public String cusAlias;
        public Long deadline;
        public String demand;
        public Integer dialCountDown;
        public Long dialExpireTime;
        public String id;
        public String intentionType;
        public List<String> layout;
        public String layoutDesc;
        public String ownerCuId;
        public String phone;
        public String priceEnd;
        public String priceRangeDesc;
        public String priceStart;
        public String regionId;
        public String remark;
        public String scopeDesc;
        public String status;

        public Integer batchNum;
        public Integer takeCountDown;
        public Object takeExpireTime;
        public String turnPrivateType;

    }



}
