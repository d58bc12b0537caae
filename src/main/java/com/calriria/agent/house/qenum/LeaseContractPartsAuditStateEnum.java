/*
 * Holds contract-attachment audit states, plus a second set of BRIEF_ states for the short-form
 * lease; each state has a Chinese label used as its display name. getEnumByKey and getEnumByDesc
 * turn a constant name or a label back into a state, returning null when nothing matches.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同附件审核状态枚举
 **/
public enum LeaseContractPartsAuditStateEnum implements IDisplay {
    NONE("未填写"),
    INREVIEW("审核中"),
    WAIT_SIGN("待签署"),
    SIGNED("已签署"),
    REJECTED("已驳回"),
    UNDONE("已撤销"),
    INVALID("已解除"),
    APPROVED("审核通过"),
    //简版租赁合同状态
    BRIEF_INREVIEW("审核中"),
    BRIEF_APPROVED("审核通过"),
    BRIEF_REJECTED("已驳回"),
    BRIEF_UNDONE("已撤销"),

    ;

    private String desc;

    LeaseContractPartsAuditStateEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    /**
     * Exact, case-sensitive match on the constant name; null or unknown keys give null.
     */
    public static LeaseContractPartsAuditStateEnum getEnumByKey(String key) {
        LeaseContractPartsAuditStateEnum[] enums = LeaseContractPartsAuditStateEnum.values();
        for (LeaseContractPartsAuditStateEnum item : enums) {
            if (item.name().equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Scans in declaration order and returns the first label that matches. Labels shared by a
     * regular and a BRIEF_ state, such as "审核中", therefore always resolve to the regular one
     * (INREVIEW, not BRIEF_INREVIEW). Null or unmatched text gives null.
     */
    public static LeaseContractPartsAuditStateEnum getEnumByDesc(String desc) {
        LeaseContractPartsAuditStateEnum[] enums = LeaseContractPartsAuditStateEnum.values();
        for (LeaseContractPartsAuditStateEnum item : enums) {
            if (item.desc.equals(desc)) {
                return item;
            }
        }
        return null;
    }
}
