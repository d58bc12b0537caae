/*
 * Request data for a supplementary-document submission, carrying a contact id, an acquire value,
 * the owner and customer forms, and the necessary-data parts.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

/**
 * 补件标准数据
 */
public class ContractReplenishCriteria implements Serializable {

    /**
     * contactId : string
     * acquire : ROOM_ADMIN
     * owners : [{"type":"string","name":"string","certificateType":"string","certificateNumber":"string","cellphone":"string","officialSeal":[]}]
     * customers : [{"type":"string","name":"string","certificateType":"string","certificateNumber":"string","cellphone":"string"}]
     * necessaryData : [{"module":{"displayName":"盐城合同","key":"SIGN_CONTRACT"},"id":"string","file":{"type":"string","url":"string","index":3},"data":["string"],"type":"file"}]
     * type : STANDARD
     */
    public String contactId;
    /**
     * Not set by the constructor, so it stays null unless assigned afterwards.
     */
    public String type;
    public String acquire;
    public List<ContractOwnerForm> owners;
    public List<ContractCustomerForm> customers;
    public List<ContractNecessaryParts> necessaryData;

    /**
     * Stores the given lists by reference, so later changes to them show in this object; null
     * arguments are kept as null.
     */
    public ContractReplenishCriteria(String contactId, String acquire, List<ContractOwnerForm> owners, List<ContractCustomerForm> customers, List<ContractNecessaryParts> necessaryData) {
        this.contactId = contactId;
        this.acquire = acquire;
        this.owners = owners;
        this.customers = customers;
        this.necessaryData = necessaryData;
    }
}
