/*
 * Serializable trade report record with many fields. Status-like values come in pairs: a code
 * field and a matching Desc field, for example transactionStatus, transferStatus, saleStatus and
 * settleAccountStatus. Several dates appear both as a raw field and as a Str text form. Many
 * amounts are typed Object and the lists are List<?>, so Gson fills them with whatever JSON shape
 * arrives (Double, String, Boolean, map or list), and a reader has to check the runtime type
 * before using them.
 */
package com.calriria.agent.core.bean;

import java.io.Serializable;
import java.util.List;

public class TradeReportModel implements Serializable {

    public boolean showCustomerCorrelationInfo;


    public List<?> commissionAssigns;

    public String tenementDetail;
    public String personId;
    public String phone;
    public String remark;
    public String customerPayType;
    public String transactionStatusDesc;
    public String gardenName;
    /**
     * transactionDate is a primitive long and defaults to 0 when absent; transactionDateStr
     * carries the text form separately.
     */
    public long transactionDate;
    public String id;
    public String personName;
    public String customerCost;
    public String houseId;
    public String transactionStatus;
    public Object receiveCommissionDiscount;
    public String gardenId;
    public String transferStatusDesc;
    public Object customerCommission;
    public String creator;
    public String settleAccountStatusDesc;
    public String transferStatus;

    public Object collaborateCost;
    public String collaborateName;
    public String financeSubmitPerson;
    public String collaborateType;
    public double performance;
    public String orgName;
    public String customerPayTypeDesc;
    public String transactionDateStr;
    public String photoUrl;
    public String settleAccountStatus;
    public String createTimeStr;
    public String mortgageOrg;
    public String mortgagePerson;

    public String collaborateTypeDesc;
    public String patternStr;
    public String saleStatusDesc;
    public String payCostType;
    public String mortgagBank;
    public String installmentCostType;
    public String saleStatus;
    public String lastUpdateTimeStr;

    public String onCommission;
    public String ownerCost;
    public String newPerformanceDateStr;
    public String financeSubmitDateStr;
    public String payCostTypeDesc;
    public String onCommissionDesc;
    public String installmentCostTypeDesc;
    public String workflowInfo;

    public Object gardenReportCount;
    public Object commissionDiscount;
    public List<?> contacts;
    public Object createTime;
    public Object financeSubmitDate;
    public Object floorSeq;

    public Object installmentCost;
    public Object lastUpdateTime;
    public Object newPerformanceDate;
    public Object ownerCommission;
    public List<?> owners;
    public Object buildArea;
    public Object commissionCost;
    public Object customerMoney;

    public Object actualReceiptCommission;
    public Object surplusCommission;


    public Object totalPrice;
    public Object unitPrice;

}
