/*
 * Transfer progress for one deal: deal fields kept as strings plus a list of transfer steps. Each
 * step has planned and actual dates with their text forms and a list of key/value content rows.
 */
package com.calriria.agent.core.bean;

import java.util.List;

public class TranfterInfoBean {

    public String id;
    public String personName;
    public String customerPayType;
    public String transactionDate;
    public String processStatus;
    public String countDay;
    public String countStep;
    public String personAccountLinkId;
    public String ownerCuId;
    public String buildArea;
    public String tenementAddress;
    public String tenementDetail;
    public String confirmMortgageFee;
    public List<TransferSetpsBean> transferSetps;

    /**
     * Step dates exist both raw and as Str text. index is a string, so comparing it as a number
     * needs parsing first.
     */
    public static class TransferSetpsBean {

        public String id;
        public String beforeHandDate;
        public String beforeHandPerson;
        public String createDate;
        public String transactStep;
        public String transactStepDesc;
        public String createDateStr;
        public String remark;
        public String content;
        public String index;
        public String ownerCuId;
        public String transactDate;
        public String dateline;//实际耗时
        public String operator;
        public String transactDateStr;
        public String datelineStr;
        public String beforeHandDateStr;

        public List<ContentsBean> contents;

        /**
         * A single key/value text pair within a step's content list.
         */
        public static class ContentsBean {
            public String key;
            public String value;
        }
    }
}
