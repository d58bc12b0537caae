/*
 * Appointment types that each store a Chinese description; no accessor here returns it.
 */
package com.calriria.agent.service.qenum;

import java.io.Serializable;

public enum  AppointmentTypeEnum implements Serializable {
    ONLINE("在线预约带看"),
    ADD("新增预约"),
    MODIFY("修改预约");
    private String desc;

    AppointmentTypeEnum(String desc) {
        this.desc = desc;
    }
}
