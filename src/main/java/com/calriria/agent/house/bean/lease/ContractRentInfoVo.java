/*
 * Rental contract as received, the source that ContractRentForm's constructor flattens. Coded
 * values such as currency, payment cycle, payment method and fee selections arrive as KeyValueVo
 * pairs, and parties and necessary data arrive as view objects. It also carries the address
 * confirmation, handover and payment receipt sections through the nested classes declared here.
 * Those classes share HandoverVo.SignBean for per-party sign status.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

public class ContractRentInfoVo implements Serializable{

    /**
     * ContractRentForm has no matching field, so this flag is dropped when the form is built.
     */
    public boolean historyContract;
    public String id;
    public String initiatorId;
    public String houseId;
    public String roomId;
    public String propertyName;
    public String propertyAddress;
    public String propertyType;
    public Double buildArea;
    public String propertyNo;
    public String beginDate;
    public String endDate;
    public String freeBeginDate;
    public String freeEndDate;
    /**
     * ContractRentForm keeps only currencyType.key; paymentCycle and paymentMethod are reduced the
     * same way.
     */
    public KeyValueVo currencyType;
    public String currencyName;
    public KeyValueVo paymentCycle;
    public String monthlyAmount;
    public String totalAmount;
    public Integer termDay;
    public KeyValueVo paymentMethod;
    public String bankName;
    public String bankAccountNo;
    public String bankAccountHolder;
    public Integer increasingCycle;
    public String increasingBeginDate;
    public Double increasingRatio;
    /**
     * Fee selections as KeyValueVo lists; ContractRentForm.covertKeyNameValue reduces each one to
     * a list of keys.
     */
    public List<KeyValueVo> ownerPayFees;
    public List<KeyValueVo> customerPayFees;
    public String ownerOtherFee;
    public String customerOtherFee;
    public Double guaranteeDeposit;
    public String firstTermAmount;
    public String amount;
    public Integer firstTermPayDays;
    public String latestHandOverDate;
    public Double maxFeeArrears;
    /**
     * A KeyValueVo here, while ContractRentForm holds a String of the same name; the form
     * constructor does not copy it.
     */
    public KeyValueVo oneTimecycleType;
    public Double maxOweDays;
    public String penaltyCharge;
    public Boolean noticeToSublet;
    public Boolean preemption;
    public Double advanceNoticeDays;
    public Double ownerCommission;
    public Double customerCommission;
    public String remark;
    public List<ContractOwnerVo> owners;
    public List<ContractCustomerVo> customers;
    public List<ContractNecessaryPartsVo> necessaryData;
    /**
     * Customer and owner address confirmation sections, both of the nested AddressConfirmVo type.
     */
    public AddressConfirmVo customerAddressConfirm;

    public AddressConfirmVo ownerAddressConfirm;
    /**
     * Inside this class the name HandoverVo resolves to the nested class below, not to the
     * package-level HandoverVo, because a member type shadows a same-named type from the package.
     */
    public HandoverVo handover;
    public PaymentReceiptVo paymentReceipt;
    public String oneTimeDate;
    public String rentalPeriod;
    public KeyValueVo rentPeriodPayment;

    /**
     * Address confirmation section: contact entries for a house address, per-party sign status,
     * audit state, actions, a tip text and a PDF link.
     */
    public static class AddressConfirmVo {
        /**
         * contactId : b1b7e64d-bd39-4552-879e-45cb364ca8f7
         * houseAddress : 泰华大厦
         * signatory : {"displayName":"租客","key":"TENANT"}
         * contacts : [{"reason":"空置","contact":"139888","type":{"displayName":"其他","key":"OTHER"}}]
         * customersSign : [{"name":"string","signStatus":{"displayName":"待签名","key":"WAIT_SIGN"}}]
         * ownersSign : [{"name":"string","signStatus":{"displayName":"待签名","key":"WAIT_SIGN"}}]
         * auditState : {"displayName":"完结","key":"END"}
         * buttons : [{"displayName":"待办","key":"TODO"}]
         * clickTip : string
         * id : b1b7e64d-bd39-4552-879e-45cb364ca8f7
         * pdfUrl : string
         */

        public String contactId;
        public String houseAddress;
        public KeyValueVo signatory;
        /**
         * Declared as Object, so the field holds whatever the deserializer produces; callers must
         * check its runtime type before use. The same holds in HandoverVo and PaymentReceiptVo.
         */
        public Object auditState;
        public String clickTip;
        public String id;
        public String pdfUrl;
        /**
         * Each entry is a ContarctAddressConfirmPartsItem describing one contact.
         */
        public List<ContarctAddressConfirmPartsItem> contacts;
        /**
         * Sign status lists reuse HandoverVo.SignBean, which pairs a party name with its status.
         */
        public List<HandoverVo.SignBean> customersSign;
        public List<HandoverVo.SignBean> ownersSign;
        public List<KeyValueVo> buttons;
    }


    /**
     * Handover section: meter readings, fee-until strings, appliance and furniture inventories, a
     * remark, sign status lists, audit state and actions.
     */
    public static class HandoverVo {
        /**
         * appliances : [{"type":{"displayName":"更衣筐","key":"WARDROBE"},"brands":["string"],"name":"string","quantity":1}]
         * electricMeterReading : string
         * gasMeterReading : string
         * waterMeterReading : string
         * furniture : [{"type":{"displayName":"底灯","key":"ABROAD"},"brands":["string"],"name":"string","quantity":1}]
         * networkFeeUntil : string
         * propertyFeeUntil : string
         * remark : string
         * tvFeeUntil : string
         * customersSign : [{"name":"string","signStatus":{"displayName":"待签名","key":"WAIT_SIGN"}}]
         * ownersSign : [{"name":"string","signStatus":{"displayName":"待签名","key":"WAIT_SIGN"}}]
         * auditState : {"displayName":"完结","key":"END"}
         * buttons : [{"displayName":"待办","key":"TODO"}]
         * clickTip : string
         * contactId : b1b7e64d-bd39-4552-879e-45cb364ca8f7
         * id : b1b7e64d-bd39-4552-879e-45cb364ca8f7
         * pdfUrl : string
         */

        public String electricMeterReading;
        public String gasMeterReading;
        public String waterMeterReading;
        public String networkFeeUntil;
        public String propertyFeeUntil;
        public String remark;
        public String tvFeeUntil;
        public Object auditState;
        public String clickTip;
        public String contactId;
        public String id;
        public String pdfUrl;
        /**
         * Appliance and furniture inventories; each item has a type pair, a brand list, a name and
         * a quantity.
         */
        public List<AppliancesBean> appliances;
        public List<FurnitureBean> furniture;
        public List<SignBean> customersSign;
        public List<SignBean> ownersSign;
        public List<KeyValueVo> buttons;

        /**
         * Appliance entry with the same shape as FurnitureBean.
         */
        public static class AppliancesBean {
            /**
             * type : {"displayName":"更衣筐","key":"WARDROBE"}
             * brands : ["string"]
             * name : string
             * quantity : 1
             */

            public String name;
            /**
             * Boxed, so a missing quantity parses as null, and unboxing it without a check throws
             * NullPointerException; FurnitureBean.quantity behaves the same.
             */
            public Integer quantity;
            public KeyValueVo type;
            public List<String> brands;
        }

        public static class FurnitureBean {
            /**
             * type : {"displayName":"底灯","key":"ABROAD"}
             * brands : ["string"]
             * name : string
             * quantity : 1
             */

            public String name;
            public Integer quantity;
            public KeyValueVo type;
            public List<String> brands;
        }

        /**
         * Name and sign status of one party, also used by AddressConfirmVo and PaymentReceiptVo.
         */
        public static class SignBean {
            /**
             * name : string
             * signStatus : {"displayName":"待签名","key":"WAIT_SIGN"}
             */

            public String name;
            public KeyValueVo signStatus;
        }
    }

    /**
     * Payment receipt section with the same money, period, account and name fields as
     * ContractPaymentReceiptPartVo, but with auditState as Object and the sign lists as SignBean.
     */
    public static class PaymentReceiptVo {

        public String property;
        public String amount;
        public String startDate;
        public String endDate;
        public KeyValueVo payType;
        public String bankName;
        public String account;
        public String accountName;
        public String deposit;
        public String rentPayTypeOther;
        public Object auditState;
        public String clickTip;
        public String id;
        public String pdfUrl;
        public String contactId;
        public KeyValueVo currencyType;
        public List<String> customerNames;
        public List<String> ownerNames;
        public List<HandoverVo.SignBean> customersSign;
        public List<HandoverVo.SignBean> ownersSign;
        public List<KeyValueVo> buttons;
    }
}
