/*
 * Filter choices for reviewing invalidation requests, each with a Chinese description.
 */
package com.calriria.agent.service.qenum;

// 页面筛选类型, 无效审核
public enum InvalidAuditTypeEnum {

    /**
     * 同意租售核销
     */
    ALL_PASS("同意租售核销"),
    /**
     * PASSRENT_NOTSELL RENT_ONLY 同意租盘核销
     */
    PASSRENT_NOTSELL("同意租盘核销"),
    /**
     * PASSSELL_NOTRENT SELL_ONLY 同意售盘核销
     */
    PASSSELL_NOTRENT("同意售盘核销"),
    /**
     * 全拒绝
     */
    ALL_REJECT("全拒绝");

    private String desc;

    public String getDesc() {
        return desc;
    }

    InvalidAuditTypeEnum(String desc) {
        this.desc = desc;
    }

    /**
     * Returns the description instead of the constant name, so string conversion shows the label;
     * name() still gives the identifier.
     */
    @Override
    public String toString() {
        return getDesc();
    }
}
