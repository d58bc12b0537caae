/*
 * Carries a contract revoke request: the id and, optionally, the house, cancel type and reason.
 */
package com.calriria.agent.house.bean;

public class ContractRevokeApplyData {

    /**
     * id : 229b554434a848c4b2c043c9932b88e9
     * houseId : ee7798e524ce47db9e0277cf5eead5a4
     * cancelType : CANCEL
     * cancelReason : 测试数据源
     */

    public String id;
    public String houseId;
    public String cancelType;
    public String cancelReason;

    /**
     * With only an id, houseId, cancelType and cancelReason stay null. No no-arg constructor
     * exists.
     */
    public ContractRevokeApplyData(String id) {
        this.id = id;
    }

    public ContractRevokeApplyData(String id, String houseId, String cancelType, String cancelReason) {
        this.id = id;
        this.houseId = houseId;
        this.cancelType = cancelType;
        this.cancelReason = cancelReason;
    }

}
