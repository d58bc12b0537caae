package com.calriria.agent.house.bean.lease;

import java.io.Serializable;
import java.util.List;

/**
 * Revocation view. Each fee comes as the original amount and an adjusted one, all held as strings.
 */
public class ContractRevokeContractVo extends ContractPartsDetailsBaseVo implements Serializable {

    public String totalPrice;
    public String commissionCost;
    public String commissionCostAdjusted;
    public String ownerCommission;
    public String ownerCommissionAdjusted;
    public String customerCommission;
    public String customerCommissionAdjusted;
    public String collaborateCost;
    public String collaborateCostAdjusted;
    public KeyValueVo revokeStatus;
    public String certificateNumber;
    /**
     * Whether a revocation already exists for this contract.
     */
    public boolean existRevocation;

    /**
     * 字段	类型	属性	描述	设计规则	校验规则	备注
     * totalPrice	string		总价
     * commissionCost	string		佣金合计
     * commissionCostAdjusted	string		佣金合计-已调整
     * ownerCommission	string		业主佣金
     * ownerCommissionAdjusted	string		业主佣金-已调整
     * customerCommission	string		客户佣金
     * customerCommissionAdjusted	string		客户佣金-已调整
     * collaborateCost	string		协作费用
     * collaborateCostAdjusted	string		协作费用-已调整
     * certificateNumber	string		失效证书编号
     * reason	string		撤单原因
     * images	array [string<url>]	required	合约作废附件列表
     */

    public String reason;
    /**
     * Per the table above, images is required: the list of attachment URLs for the revocation.
     */
    public List<String> images;

}
