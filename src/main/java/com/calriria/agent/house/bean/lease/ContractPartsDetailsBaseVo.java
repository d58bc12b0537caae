/*
 * Fields shared by the detail views of contract parts, which ContractOtherPartsVo,
 * ContractPaymentReceiptPartVo and ContractRevokeContractVo extend. They cover audit state, the
 * signing party, a PDF link, the part and contract ids, per-party sign status lists and the
 * offered actions.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractPartsDetailsBaseVo implements Serializable{
    /**
     * auditState : {"displayName":"待提交","key":"WAIT_SUBMIT"}
     * ownersSign : [{"name":"string","signStatus":{"displayName":"待签名","key":"WAIT_SIGN"}}]
     * customersSign : [{"name":"string","signStatus":{"displayName":"待签名","key":"WAIT_SIGN"}}]
     * signatory : {"displayName":"租客","key":"TENANT"}
     * pdfUrl : string
     * buttons : [{"displayName":"待办","key":"TODO"}]
     * contractId : b1b7e64d-bd39-4552-879e-45cb364ca8f7
     * id : b1b7e64d-bd39-4552-879e-45cb364ca8f7
     */

    public KeyValueVo auditState;
    /**
     * The party expected to sign this part, as a KeyValueVo.
     */
    public KeyValueVo signatory;
    public String pdfUrl;
    public String contractId;
    public String id;
    /**
     * One ContractSignInfo per owner, each pairing a name with its sign status; customersSign
     * holds the same for customers.
     */
    public ArrayList<ContractSignInfo> ownersSign;
    public ArrayList<ContractSignInfo> customersSign;
    /**
     * Actions offered for this part, each a KeyValueVo.
     */
    public ArrayList<KeyValueVo> buttons;
}
