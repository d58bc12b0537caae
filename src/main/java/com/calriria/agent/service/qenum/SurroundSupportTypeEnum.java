/*
 * Names the categories of nearby facilities, such as transport, metro, schools and parks, each
 * with a Chinese label returned by getDesc.
 */
package com.calriria.agent.service.qenum;

/**
 * 周边配套枚举类型
 */
public enum SurroundSupportTypeEnum {
    // 交通
    VEHICLE("交通"),
    // 地铁
    METRO("地铁"),
    // 公交
    BUS("公交"),
    // 教育
    SCHOOL("教育"),
    // 医疗
    MEDICAL_SUPPORTING("医疗"),
    // 商超
    FACILITY("商超"),
    // 金融
    FINANCIAL("金融"),
    // 公园
    RELAXATION("公园");

    private String desc;

    SurroundSupportTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
