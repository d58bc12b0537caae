/*
 * Appointment statuses, each with a Chinese description read through getDesc. The O_ and R_
 * prefixes split them into two groups, and O_CLOSED and R_CLOSED share one description.
 */
package com.calriria.agent.service.qenum;

public enum AppointmentStatusEnum {
    O_BOOKED("已预约"),
    O_USER_CANCEL("取消在线预约(用户取消)"),
    O_BROKER_CANCEL("取消在线预约(经纪人取消)"),
    O_EXPIRED("过期"),
    O_RECEIVED("接单"),
    O_ALL_REFUSED("都拒单"),
    O_CLOSED("预约关闭"),
    R_BOOKED("预约中(待看房)"),
    R_USER_CANCEL("取消预约(用户取消)"),
    R_BROKER_CANCEL("取消预约(经纪人取消)"),
    R_LEADED("已带看"),
    R_CLOSED("预约关闭"),
    R_EVALUATION("已评价");

    private String desc;

    AppointmentStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
