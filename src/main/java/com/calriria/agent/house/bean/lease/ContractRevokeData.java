/*
 * Identifies a contract to revoke by its id, optionally together with its house id.
 */
package com.calriria.agent.house.bean.lease;

public class ContractRevokeData {

    /**
     * id : string
     */
    public String id;
    public String houseId;

    public ContractRevokeData(String id, String houseId) {
        this.id = id;
        this.houseId = houseId;
    }

    /**
     * Leaves houseId null.
     */
    public ContractRevokeData(String id) {
        this.id = id;
    }
}
