/*
 * Request body pairing a contract id with the full rental form. The JSON sample above shows the
 * wire shape: coded fields such as currency and payment cycle are plain strings, and owners and
 * customers are arrays of flat party objects.
 */
package com.calriria.agent.house.bean.lease;

public class ContractRentRealFrom {

    /**
     * contractId : string
     * contractInfo : {"id":"string","houseId":"string","roomId":"string","propertyName":"string","propertyAddress":"string","propertyType":"string","buildArea":0.1,"propertyNo":"string","beginDate":"2019-07-23 00:00:00","endDate":"2019-07-23 00:00:00","freeBeginDate":"2019-07-23 00:00:00","freeEndDate":"2019-07-23 00:00:00","currencyType":"string","currencyName":"string","paymentCycle":"string","monthlyAmount":"string","totalAmount":"string","termDay":1,"paymentMethod":"string","bankName":"string","bankAccountNo":"string","bankAccountHolder":"string","increasingCycle":1,"increasingBeginDate":"2019-07-23 00:00:00","increasingRatio":0.1,"ownerPayFees":"string","customerPayFees":"string","ownerOtherFee":"string","customerOtherFee":"string","guaranteeDeposit":0.1,"firstTermAmount":"string","amount":"string","firstTermPayDays":1,"latestHandOverDate":"2019-07-23 00:00:00","maxFeeArrears":0.1,"maxOweDays":0.1,"penaltyCharge":"string","noticeToSublet":true,"preemption":true,"advanceNoticeDays":0.1,"ownerCommission":0.1,"customerCommission":0.1,"remark":"string","owners":[{"type":"string","name":"string","certificateType":"string","certificateNumber":"string","cellphone":"string","officialSeal":[]}],"customers":[{"type":"string","name":"string","certificateType":"string","certificateNumber":"string","cellphone":"string"}]}
     */

    public String contractId;
    /**
     * The rental form itself. When it is built from a ContractRentInfoVo, its coded fields are
     * already key strings and its parties are ContractOwnerForm and ContractCustomerForm entries.
     */
    public ContractRentForm contractInfo;



}
