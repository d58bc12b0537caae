/*
 * Maps the detail of one complaint bill: its state, type, conclusion codes and creator, the people
 * complained about, and the attached proofs. Proofs nest two levels deep: each
 * ComplaintProofListBean holds a list of ProofDetailListBean entries, each with its own url and
 * type. Several values appear twice, as a raw value and as a display string, and nothing here
 * keeps such pairs in step.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

public class MyComplainDetailBean implements Serializable{


    /**
     * number : 2f302c65-1590-42c3-9af8-22af169f3aa1
     * complaintBillId : 1013314898512994304
     * complaintPersonOrgAll : PD母公司/接待部/系统管理部
     * createPersonId : 20001
     * createTime : 1546924098000
     * billId : dc390e47-d16a-4652-b2d8-516b03a65f1a
     * processStateStr : 待处理
     * createTimeStr : 2019-01-08 18:54:58
     * processState : 01
     * typeDesc : 疑似私盘/钥匙
     * conclusionList : []
     * typeName : 疑似私盘/钥匙
     * logList : []
     * conclusion : 100110,100120,100130,100310,1004,1005,100610,100620,100630,100640,100650,100710,200110
     * feedbackList : []
     * id : 1013314898537275392
     * appealProofList : []
     * complaintProofList : [{"id":"1013314898524307456","complaintBillId":"1013314898512994304","explain":"14.png","type":"ME00101","createTime":null,"createPersonId":"10001","valid":null,"detailList":[{"id":"1013314898524569603","proofId":"1013314898524307456","proofType":"001","url":"/img/20190111/b57ca7b0-a2af-0988-78dc-5dbc0f5c4c2d","detailType":"ME20101","createTime":"2019-01-11 16:34:58","explain":"无说明"}]}]
     */

    public String number;
    public String complaintBillId;
    public String complaintPersonPhone;
    public String complaintPersonName;
    public String complaintPersonOrgAll;
    public String createPersonId;
    /**
     * Raw timestamp. createTimeStr beside it is a separate string field that is filled on its own.
     */
    public long createTime;
    public String billId;
    public String processStateStr;
    public String createTimeStr;
    /**
     * processState holds the state code and processStateStr its text; like the times, the two are
     * set separately.
     */
    public String processState;
    public String typeDesc;
    public String typeName;
    /**
     * A single comma-separated string of codes, as in the sample, not a list; split it to read
     * individual codes.
     */
    public String conclusion;
    public String id;
    public List<BecomplaintPersonsBean> becomplaintPersons;
    /**
     * These four lists are untyped (List<?>), so readers get Object elements and must cast them.
     */
    public List<?> conclusionList;
    public List<?> logList;
    public List<?> feedbackList;
    public List<?> appealProofList;
    /**
     * Each entry is one proof, which in turn lists its own detail entries.
     */
    public List<ComplaintProofListBean> complaintProofList;


    public static class BecomplaintPersonsBean {
        /**
         * id : 1013314898590597123
         * complaintBillId : 1013314898512994304
         * personId : 13322
         * createPersonId : 10001
         * createTime : null
         * valid : null
         * cuId : 1001
         */

        public String id;
        public String complaintBillId;
        public String personId;
        public String createPersonId;
        /**
         * Typed as Object, so a null, number or string can all be stored here; readers must check
         * the type before use.
         */
        public Object createTime;
        public Object valid;
        public String personName;
        public String personPhone;
        public String personOrgAll;
        public String personOrgName;
        public String cuId;

    }


    public static class ComplaintProofListBean {
        /**
         * id : 1013314898524307456
         * complaintBillId : 1013314898512994304
         * explain : 14.png
         * type : ME00101
         * createTime : null
         * createPersonId : 10001
         * valid : null
         * detailList : [{"id":"1013314898524569603","proofId":"1013314898524307456","proofType":"001","url":"/img/20190111/b57ca7b0-a2af-0988-78dc-5dbc0f5c4c2d","detailType":"ME20101","createTime":"2019-01-11 16:34:58","explain":"无说明"}]
         */

        public String id;
        public String complaintBillId;
        public String explain;
        /**
         * type, createTime and valid are Object here while createTimeStr is a String, so only the
         * string form has a fixed type.
         */
        public Object type;
        public Object createTime;
        public String createPersonId;
        public Object valid;
        public String createTimeStr;
        /**
         * Filled by name from a proofDetailList key; each element is one file entry belonging to
         * this proof.
         */
        public List<ProofDetailListBean> proofDetailList;



        public static class ProofDetailListBean {

            /**
             * id : 1013314898524569603
             * proofId : 1013314898524307456
             * proofType : 001
             * url : /img/20190111/b57ca7b0-a2af-0988-78dc-5dbc0f5c4c2d
             * detailType : ME20101
             * createTime : 2019-01-11 16:34:58
             * explain : 无说明
             */

            public String id;
            public String proofId;
            public String proofType;
            public String url;
            /**
             * Held as a long, unlike the Object-typed createTime of the enclosing proof.
             */
            public long createTime;
            public String detailType;
            public String explain;



        }
    }
}
