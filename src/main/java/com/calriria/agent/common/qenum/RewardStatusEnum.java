/*
 * Six statuses of a fine notice, from unsent through unpaid, paid, voided, under appeal and
 * overdue, each with a Chinese label that getValue returns.
 */
package com.calriria.agent.common.qenum;

public enum RewardStatusEnum {

    NO_SEND_RP("未发送罚款单"),
    UN_PAYMENT("未缴费"),
    PAYMENTED("已缴款"),
    CANCEL("已作废"),
    STOP("申诉中"),
    TIMEOUT_NO_PAY("超时未缴费");

    private String desc;

    RewardStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getValue() {
        return desc;
    }
}
