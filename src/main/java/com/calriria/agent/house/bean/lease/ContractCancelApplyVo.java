/*
 * Amounts returned for a contract cancellation. The Integer fields may be null, and unboxing a
 * null Integer throws NullPointerException.
 */
package com.calriria.agent.house.bean.lease;

public class ContractCancelApplyVo {
    //成交总价
    public Integer totalPrice;
    //房东佣金
    public Integer ownerCommission;
    //租客佣金
    public Integer customerCommission;
    //合作费用
    public Integer collaborateCost;
    //公司留存佣金
    public Integer commissionCost;

    public String id;
}
