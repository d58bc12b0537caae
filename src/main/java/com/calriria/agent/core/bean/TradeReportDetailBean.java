/*
 * Carries one transaction report detail: the deal's status, property, prices, commission figures,
 * collaboration and audit fields, nearly all as text, plus nested lists of owners, customer
 * contacts and commission assignments. Nothing here sets the private fields; they are only read
 * through getters. The public fields are read and may be written directly. No value is parsed,
 * converted or checked here, so every getter returns exactly what the bean holds, null included.
 */
package com.calriria.agent.core.bean;

import java.util.List;

/**
 * Transaction report detail (GET_TRANSACTION_REPORT_DETAIL). Amounts, ratios and dates arrive as
 * text; transactionDate may be an epoch value in milliseconds or already formatted.
 */
public class TradeReportDetailBean {

    /**
     * Id of the report; private like most fields and read through getId.
     */
    private String id;
    /**
     * Pay code of the report's bill; empty when the report has none.
     */
    public String serialNumber;
    /**
     * HOUSE, CUSTOMER or BOTH: the sides whose performance is grouped while amounts are masked.
     */
    public String delegateRoleType;
    /**
     * Public text fields with no getter, read directly by callers.
     */
    public String delegateType;
    public String city;
    /**
     * A boxed Double, so it can be null when no rate was given, and unboxing it unchecked throws a
     * NullPointerException.
     */
    public Double houseTotalAssignRate;
    /**
     * The performance and commission figures are text, not numbers; any arithmetic needs parsing
     * first, which fails on empty or non-numeric text.
     */
    public String housePerformance;
    public String customerPerformance;
    public String totalCommission;
    /**
     * Whether the user may open the transfer information.
     */
    public boolean permissionButtonValue;

    /**
     * Kept as text in either of its forms, so a caller has to tell an all-digit epoch value from a
     * formatted date before showing it.
     */
    private String transactionDate;
    private String transactionStatusDesc;
    private String personName;
    private String orgName;
    private String tenementDetail;
    private String saleStatus;
    private String saleStatusDesc;
    /**
     * Prices and amounts from here on are text too; the getters never format or round them.
     */
    private String totalPrice;
    private String unitPrice;
    private String customerPayTypeDesc;
    private String customerMoney;
    private String ownerCost;
    private String customerCost;
    private String customerCommission;
    private String ownerCommission;
    private String commissionDiscount;
    private String receiveCommissionDiscount;
    private String actualReceiptCommission;
    private String surplusCommission;
    private String commissionCost;
    private String installmentCost;
    private String mortgagePerson;
    private String collaborateCost;
    private String collaborateTypeDesc;
    private String collaborateName;
    private String phone;
    private String remark;
    private String creator;
    private String createTimeStr;
    private String lastUpdateTimeStr;
    private String newPerformanceDateStr;
    private String workflowInfo;
    /**
     * The three lists are held as given; each getter returns the same list object, and a null list
     * stays null.
     */
    private List<OwnersBean> owners;
    private List<ContactsBean> contacts;
    private List<CommissionAssignsBean> commissionAssigns;

    public String getId() {
        return id;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransactionStatusDesc() {
        return transactionStatusDesc;
    }

    public String getPersonName() {
        return personName;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getTenementDetail() {
        return tenementDetail;
    }

    public String getSaleStatus() {
        return saleStatus;
    }

    public String getSaleStatusDesc() {
        return saleStatusDesc;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getCustomerPayTypeDesc() {
        return customerPayTypeDesc;
    }

    public String getCustomerMoney() {
        return customerMoney;
    }

    public String getOwnerCost() {
        return ownerCost;
    }

    public String getCustomerCost() {
        return customerCost;
    }

    public String getCustomerCommission() {
        return customerCommission;
    }

    public String getOwnerCommission() {
        return ownerCommission;
    }

    public String getCommissionDiscount() {
        return commissionDiscount;
    }

    public String getReceiveCommissionDiscount() {
        return receiveCommissionDiscount;
    }

    public String getActualReceiptCommission() {
        return actualReceiptCommission;
    }

    public String getSurplusCommission() {
        return surplusCommission;
    }

    public String getCommissionCost() {
        return commissionCost;
    }

    public String getInstallmentCost() {
        return installmentCost;
    }

    public String getMortgagePerson() {
        return mortgagePerson;
    }

    public String getCollaborateCost() {
        return collaborateCost;
    }

    public String getCollaborateTypeDesc() {
        return collaborateTypeDesc;
    }

    public String getCollaborateName() {
        return collaborateName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public String getLastUpdateTimeStr() {
        return lastUpdateTimeStr;
    }

    public String getNewPerformanceDateStr() {
        return newPerformanceDateStr;
    }

    public String getWorkflowInfo() {
        return workflowInfo;
    }

    public List<OwnersBean> getOwners() {
        return owners;
    }

    public List<ContactsBean> getContacts() {
        return contacts;
    }

    public List<CommissionAssignsBean> getCommissionAssigns() {
        return commissionAssigns;
    }

    /**
     * An owner of the property and the share of it they hold, in percent.
     */
    public static class OwnersBean {
        private String name;
        /**
         * Kept as text; any sum or comparison over the owners needs parsing first.
         */
        private String propertyRatio;

        public String getName() {
            return name;
        }

        public String getPropertyRatio() {
            return propertyRatio;
        }
    }

    /**
     * A customer contact on the deal.
     */
    public static class ContactsBean {
        /**
         * A contact carries only a name here.
         */
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * One agent's share of the performance. customer is true for the customer side; null or false
     * counts as the house side. proportion is the share of the whole, assignProportion the share
     * within its side.
     */
    public static class CommissionAssignsBean {
        /**
         * Boxed, so it has three states; Boolean.TRUE.equals(customer) reads null as the house
         * side, while unboxing null throws.
         */
        public Boolean customer;
        /**
         * Public like customer and read directly; proportion, the share of the whole, stays
         * private behind getProportion.
         */
        public String assignProportion;
        private String assignTypeDesc;
        private String name;
        /**
         * Amount of this assignment, as text.
         */
        private String price;
        private String proportion;

        public String getAssignTypeDesc() {
            return assignTypeDesc;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getProportion() {
            return proportion;
        }
    }
}
