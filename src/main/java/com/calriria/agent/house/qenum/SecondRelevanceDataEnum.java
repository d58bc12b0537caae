/*
 * Second-level link categories, each holding a Chinese label read through getDesc.
 */
package com.calriria.agent.house.qenum;

public enum SecondRelevanceDataEnum {
    SURVEYIMAGE("实勘图片"),
    LEADRECORD("带看记录"),
    FOLLOWRECORD("跟进记录");
    private String desc;

    SecondRelevanceDataEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

}
