/*
 * Payment receipt part in plain-string form: amount, period, bank account, owner and customer
 * names, the part and contract ids, and a tip text.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

public class ContractPaymentReceiptParts implements Serializable {

    public String property;
    /**
     * Holds a code string, not a KeyValueVo as in ContractPaymentReceiptPartVo; payType is held
     * the same way.
     */
    public String currencyType;
    public String amount;
    public String startDate;
    public String endDate;
    public String payType;
    public String bankName;
    public String account;
    public String accountName;
    public String deposit;
    public String rentPayTypeOther;
    public List<String> ownerNames;
    public List<String> customerNames;

    public String id;
    public String contractId;
    public String clickTip;
}
