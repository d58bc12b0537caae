/*
 * Request body for changing a signatory's phone: the contract id, the signatory id, the previous
 * phone and the new phone.
 */
package com.calriria.agent.house.bean.lease;

public class ContractSignatoriesFrom {

    /**
     * contractId : string
     * id : string
     * historyPhone : string
     * phone : string
     */

    public String contractId;
    public String id;
    public String historyPhone;
    public String phone;

    /**
     * Arguments follow field order: contractId, id, historyPhone, then phone. Swapping the two
     * phone strings still compiles but sends them in reverse.
     */
    public ContractSignatoriesFrom(String contractId, String id, String historyPhone, String phone) {
        this.contractId = contractId;
        this.id = id;
        this.historyPhone = historyPhone;
        this.phone = phone;
    }
}
