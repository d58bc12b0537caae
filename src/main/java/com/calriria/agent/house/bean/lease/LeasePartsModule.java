/*
 * Serializable holder for a lease contract's parts: the warrant flag, the contract id, owner and
 * tenant forms, the required documents and the re-sign flag.
 */
package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.ArrayList;

public class LeasePartsModule implements Serializable {

    /**
     * 权证：SELL(有)、OF_OTHER(无)
     */
    public String acquire = "OF_OTHER";
    /**
     * 租约id
     */
    public String contractId;
    /**
     * 产权人
     */
    public ArrayList<ContractOwnerForm> owners;

    /**
     * 租客
     */
    public ArrayList<ContractCustomerForm> customers;

    /**
     * 租约要件
     */
    public ArrayList<ContractNecessaryParts> necessaryData;
    /**
     * 二签(四签)
     */
    public String resign = "N";

    /**
     * Keeps the defaults acquire = OF_OTHER and resign = N, and leaves the three lists null until
     * a caller assigns them.
     */
    public LeasePartsModule(String contractId) {
        this.contractId = contractId;
    }

    /**
     * Overwrites every field with the arguments as given, including the two defaults. The lists
     * are stored by reference.
     */
    public LeasePartsModule(String acquire, String contractId, ArrayList<ContractOwnerForm> owners, ArrayList<ContractCustomerForm> customers, ArrayList<ContractNecessaryParts> necessaryData, String resign) {
        this.acquire = acquire;
        this.contractId = contractId;
        this.owners = owners;
        this.customers = customers;
        this.necessaryData = necessaryData;
        this.resign = resign;
    }
}
