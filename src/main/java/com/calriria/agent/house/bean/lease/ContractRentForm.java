/*
 * Rental contract form in its flattened submission shape: coded values are plain key strings, and
 * parties are form objects instead of view objects. The ContractRentInfoVo constructor copies a
 * received contract field by field. It turns each KeyValueVo into its key and converts each owner,
 * customer and necessary-data view into its form through the adapter methods. Every adapter maps a
 * null list to null; otherwise it builds a new list with one converted entry per source entry, in
 * source order. ContractRentRealFrom wraps this form with a contract id.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractRentForm implements Serializable {
    public String id;
    public String initiatorId;
    public String houseId;
    public String roomId;
    public String propertyName;
    public String propertyAddress;
    public String propertyType;
    /**
     * Boxed numeric and Boolean fields let null stand for a value that was not given. The
     * constructor copies them without unboxing, so null passes through.
     */
    public Double buildArea;
    public String propertyNo;
    public String beginDate;
    public String endDate;

    public String freeBeginDate;
    public String freeEndDate;
    public String currencyType;
    public String currencyName;
    public String paymentCycle;
    public String monthlyAmount;
    public String totalAmount;
    public Integer termDay;
    public String paymentMethod;
    public String bankName;
    public String bankAccountNo;
    public String bankAccountHolder;
    public Integer increasingCycle;
    public String increasingBeginDate;
    public Double increasingRatio;
    public List<String> ownerPayFees;
    public List<String> customerPayFees;
    public String ownerOtherFee;
    public String customerOtherFee;
    public Double guaranteeDeposit;
    public String firstTermAmount;
    public String amount;
    public Integer firstTermPayDays;
    public String latestHandOverDate;

    public Double maxFeeArrears;
    public Double maxOweDays;
    public String penaltyCharge;
    public Boolean noticeToSublet;
    public Boolean preemption;
    public Double advanceNoticeDays;
    public Double ownerCommission;
    public Double customerCommission;
    public String remark;


    /**
     * propertyTypeSubclass through oneTimecycleType are not set by the ContractRentInfoVo
     * constructor and stay null unless assigned directly.
     */
    public String propertyTypeSubclass;
    public String wuYeMingCheng;
    public String rentalPeriod;
    public String rentPeriodPayment;
    public String initiatorName;

    public String oneTimeDate;
    public String oneTimecycleType;

    public ArrayList<ContractOwnerForm> owners;
    public ArrayList<ContractCustomerForm> customers;

    /**
     * Of the fields from here down, the info constructor sets only necessaryData. The address
     * confirmations, commission agreements, no-data applications, payment receipt, handover and
     * other parts all stay null.
     */
    public ArrayList<ContractNecessaryParts> necessaryData;
    public ContractAddressConfirmParts ownerAddressConfirm;
    public ContractAddressConfirmParts customerAddressConfirm;

    public ContractCommissionAgreementParts ownerCommissionAgreement;
    public ContractCommissionAgreementParts customerCommissionAgreement;
    public ArrayList<ContractNoDataApplyParts> noDataApply;
    public ContractPaymentReceiptParts paymentReceipt;
    public ContractHandoverParts handover;
    public ArrayList<ContractOtherParts> otherParts;


    /**
     * owners : [{"type":"string","name":"string","certificateType":"string","certificateNumber":"string","cellphone":"string","officialSeal":[]}]
     * customers : [{"type":"string","name":"string","certificateType":"string","certificateNumber":"string","cellphone":"string"}]
     */

    public ContractRentForm() {
    }

    /**
     * Builds the form from a received contract. id and initiatorId are not copied, so both stay
     * null. A null info throws NullPointerException.
     */
    public ContractRentForm(ContractRentInfoVo info) {
        this.houseId = info.houseId;
        this.roomId = info.roomId;
        this.propertyName = info.propertyName;
        this.propertyAddress = info.propertyAddress;
        this.propertyType = info.propertyType;
        this.buildArea = info.buildArea;
        this.propertyNo = info.propertyNo;
        this.beginDate = info.beginDate;
        this.endDate = info.endDate;
        this.freeBeginDate = info.freeBeginDate;
        this.freeEndDate = info.freeEndDate;
        // KeyValueVo fields become their key, or null when absent; currencyName is copied
        // separately as a plain string.
        this.currencyType = info.currencyType == null ? null : info.currencyType.key;
        this.currencyName = info.currencyName;
        this.paymentCycle = info.paymentCycle == null ? null : info.paymentCycle.key;
        this.monthlyAmount = info.monthlyAmount;
        this.totalAmount = info.totalAmount;
        this.termDay = info.termDay;
        this.paymentMethod = info.paymentMethod == null ? null : info.paymentMethod.key;
        this.bankName = info.bankName;
        this.bankAccountNo = info.bankAccountNo;
        this.bankAccountHolder = info.bankAccountHolder;
        this.increasingCycle = info.increasingCycle;
        this.increasingBeginDate = info.increasingBeginDate;
        this.increasingRatio = info.increasingRatio;
        // Fee selections become key lists: two entries with keys "A" and "B" give ["A", "B"]. A
        // null source list stays null.
        this.ownerPayFees = covertKeyNameValue(info.ownerPayFees);
        this.customerPayFees = covertKeyNameValue(info.customerPayFees);
        this.ownerOtherFee = info.ownerOtherFee;
        this.customerOtherFee = info.customerOtherFee;
        this.guaranteeDeposit = info.guaranteeDeposit;
        this.firstTermAmount = info.firstTermAmount;
        this.amount = info.amount;
        this.firstTermPayDays = info.firstTermPayDays;
        this.latestHandOverDate = info.latestHandOverDate;
        this.maxFeeArrears = info.maxFeeArrears;
        this.maxOweDays = info.maxOweDays;
        this.penaltyCharge = info.penaltyCharge;
        this.noticeToSublet = info.noticeToSublet;
        this.preemption = info.preemption;
        this.advanceNoticeDays = info.advanceNoticeDays;
        this.ownerCommission = info.ownerCommission;
        this.customerCommission = info.customerCommission;
        this.remark = info.remark;

        // Party and necessary-data lists go through the adapters below, so each entry is converted
        // by its form class constructor.
        this.owners = adapterContractOwner(info.owners);
        this.customers = adapterContractCustomer(info.customers);
        this.necessaryData = adapterContractNecessaryData(info.necessaryData);
    }

    /**
     * Wraps each ContractNecessaryPartsVo in a ContractNecessaryParts, in order. A null list gives
     * null and an empty list gives an empty list.
     */
    private ArrayList<ContractNecessaryParts> adapterContractNecessaryData(List<ContractNecessaryPartsVo> necessaryData) {
        if (necessaryData == null)
            return null;
        ArrayList<ContractNecessaryParts> retList = new ArrayList<>();
        for (ContractNecessaryPartsVo partsVo : necessaryData) {
            retList.add(new ContractNecessaryParts(partsVo));
        }
        return retList;
    }


    /**
     * Keeps only each item's key, so items keyed "A" and "B" give ["A", "B"]. A null list returns
     * null and an empty list returns an empty list. A null element throws NullPointerException
     * when its key is read.
     */
    public List<String> covertKeyNameValue(List<KeyValueVo> keyValueList) {
        if (keyValueList == null)
            return null;
        List<String> retList = new ArrayList<>();
        for (KeyValueVo item : keyValueList) {
            retList.add(item.key);
        }
        return retList;
    }

    /**
     * Converts each owner view through ContractOwnerForm's constructor. KeyValueVo fields become
     * keys, and index and sameIndex, which default to -1 in the view, carry over unchanged.
     */
    public ArrayList<ContractOwnerForm> adapterContractOwner(List<ContractOwnerVo> keyValueList) {
        if (keyValueList == null)
            return null;
        ArrayList<ContractOwnerForm> retList = new ArrayList<>();
        for (ContractOwnerVo item : keyValueList) {
            retList.add(new ContractOwnerForm(item));
        }
        return retList;
    }

    /**
     * Same conversion for customers through ContractCustomerForm's constructor; a null list gives
     * null.
     */
    public ArrayList<ContractCustomerForm> adapterContractCustomer(List<ContractCustomerVo> keyValueList) {
        if (keyValueList == null)
            return null;
        ArrayList<ContractCustomerForm> retList = new ArrayList<>();
        for (ContractCustomerVo item : keyValueList) {
            retList.add(new ContractCustomerForm(item));
        }
        return retList;
    }

    /**
     * Converts attachment views to forms, taking each attachmentType's key and copying url and
     * index. It returns a List rather than an ArrayList, and a null list gives null.
     */
    public List<ContractTradeAttachmentForm> adapterContractTradeAttachment(List<ContractTradeAttachmentVo> keyValueList) {
        if (keyValueList == null)
            return null;
        List<ContractTradeAttachmentForm> retList = new ArrayList<>();
        for (ContractTradeAttachmentVo item : keyValueList) {
            retList.add(new ContractTradeAttachmentForm(item));
        }
        return retList;
    }

}
