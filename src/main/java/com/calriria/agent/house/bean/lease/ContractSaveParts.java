package com.calriria.agent.house.bean.lease;

/**
 * Save result. id is a String, although the sample shows 0.
 */
public class ContractSaveParts {

    /**
     * success : true
     * message : string
     * id : 0
     * contractId : 1234567
     */

    public boolean success;
    public String message;
    public String id;
    public String contractId;
}
