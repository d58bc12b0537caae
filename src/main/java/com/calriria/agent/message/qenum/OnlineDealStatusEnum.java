/*
 * Lists four closing states, each with a Chinese label read through getDesc; no lookup by name is
 * offered.
 */
package com.calriria.agent.message.qenum;

/**
 * 线上预约处理结果：the closed states of a viewing request booked on the portal.
 */
public enum OnlineDealStatusEnum {
    REFUSE("已拒绝"),
    EXPIRED("已过期"),
    USER_CANCEL("用户已取消"),
    ROBBED("已被抢"),
    ;

    private String desc;

    OnlineDealStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
