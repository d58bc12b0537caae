/*
 * Detail view of a payment receipt part: the shared part fields plus amount, period, bank account
 * and the owner and customer name lists. Currency and pay type arrive as KeyValueVo pairs, while
 * ContractPaymentReceiptParts carries them as plain strings.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

public class ContractPaymentReceiptPartVo extends ContractPartsDetailsBaseVo implements Serializable {

    public KeyValueVo currencyType;
    public KeyValueVo payType;
    public String account;
    public String accountName;
    public String deposit;
    public String rentPayTypeOther;

    public String property;
    public String clickTip;
    public String amount;
    public String startDate;
    public String endDate;
    public String bankName;
    public boolean mainRevoke;
    /**
     * Audit state as a raw string, kept alongside the inherited KeyValueVo auditState.
     */
    public String rawAuditState;
    public List<String> ownerNames;
    public List<String> customerNames;
}
