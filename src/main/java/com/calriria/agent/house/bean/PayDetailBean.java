/*
 * Holds what a payment detail view needs: owner, customer and broker names, the tenement text, the
 * fund accounts money can go to, and the fund types to choose from. Both nested classes are
 * Serializable, so the whole bean can be passed on as one Serializable object.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

public class PayDetailBean implements Serializable{

    /**
     * fundAccountList : [{"bankName":"招商银行","fundAccountType":"员工自己卡号","id":"1","name":"招商银行13010"}]
     * fundsTypeList : [{"name":"押金","id":"5"},{"name":"租后管理","id":"6"}]
     * brokerId : 20006
     */

    public String ownerName;
    public String customerName;
    public String brokerName;
    public String brokerId;
    public String tenementDetail;
    public List<FundAccountListBean> fundAccountList;
    /**
     * Each entry pairs a fund type name with its key.
     */
    public List<FundsTypeListBean> fundsTypeList;

    public static class FundAccountListBean implements Serializable {
        /**
         * bankName : 招商银行
         * fundAccountType : 员工自己卡号
         * id : 1
         * name : 招商银行13010
         */

        public String bankName;
        public String fundAccountType;
        public String id;
        public String name;
        public String accountNo;//收款账户 卡号

    }

    public static class FundsTypeListBean implements Serializable {
        /**
         * name : 押金
         * id : 5
         */

        public String name;
        public String id;

    }
}
