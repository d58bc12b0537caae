/*
 * Verification-order states with display labels, looked up by constant name.
 */
package com.calriria.agent.house.qenum;

/**
 * 核验单状态
 */
public enum AuditStateEnum {
    APPLY("未处理"),
    AGAIN_APPLY("待再核"),
    REJECTED("拓房人驳回"),
    RELEASE("已同意"),
    WAIT_CLEAR("待清理"),
    BOHUI("后台人员驳回"),
    OVERDUE("逾期"),
    ;

    private String desc;

    AuditStateEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Linear scan over values(). It returns null for an unknown id, unlike valueOf, which throws
     * IllegalArgumentException.
     */
    public static AuditStateEnum getEnumById(String id) {
        AuditStateEnum[] values = values();
        for (AuditStateEnum enu : values) {
            if (enu.name().equals(id)) {
                return enu;
            }
        }
        return null;
    }
}
