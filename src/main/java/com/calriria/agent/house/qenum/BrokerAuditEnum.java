/*
 * Broker decisions on a write-off request: approve rent and sale, rent only, sale only, or reject
 * both. Each has a label.
 */
package com.calriria.agent.house.qenum;

public enum BrokerAuditEnum {
    ALL_PASS("同意租售核销"),
    PASSRENT_NOTSELL("同意租盘核销,售有效"),
    PASSSELL_NOTRENT("同意售盘核销,租有效"),
    ALL_REJECT("驳回租售核销");
    private String desc;

    BrokerAuditEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
