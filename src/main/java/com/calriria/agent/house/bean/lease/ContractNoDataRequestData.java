/*
 * Request body that pairs a contract id with a list of no-material applications. The one-argument
 * constructor leaves data null for callers to fill.
 */
package com.calriria.agent.house.bean.lease;

import java.util.ArrayList;

public class ContractNoDataRequestData {
    public String contractId;
    public ArrayList<ContractNoDataApplyParts> data ;

    public ContractNoDataRequestData(String contractId) {
        this.contractId = contractId;
    }

    public ContractNoDataRequestData(String contractId,ArrayList<ContractNoDataApplyParts> data) {
        this.contractId = contractId;
        this.data = data;
    }
}
