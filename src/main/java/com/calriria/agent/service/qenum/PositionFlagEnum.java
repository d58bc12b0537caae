/*
 * Lists the job position flags a staff member can hold, each constant carrying a Chinese position
 * label.
 */
package com.calriria.agent.service.qenum;

/**
 * 职位标识
 */
public enum  PositionFlagEnum {
    /**
     * 经纪人
     */
    AGENT("经纪人"),
    /**
     * 店长助理
     */
    SECRETARY("店长助理"),
    /**
     * 店秘
     */
    SECRETDIRECT("店秘"),
    /**
     * 店长
     */
    STOREMANAGER("店长"),
    /**
     * 片区董事
     */
    DIRECTOR("片区董事"),
    /**
     * 董事副总经理
     */
    VICEPRISIDENT("董事副总经理"),
    /**
     * 城市总经理
     */
    GENERALMANAGER("城市总经理"),
    /**
     * 店务秘书
     */
    STORESECRETARY("店务秘书"),
    /**
     * 片区秘书
     */
    AREASECRETARY("片区秘书"),
    /**
     * 大区秘书
     */
    REGIONSECRETARY("大区秘书"),
    /**
     * 核查人员
    */
    CHECK("核查人员"),
    /**
     * 其他-待定
     */
    OTHER("其他待定");

    /**
     * Label passed in by each constant's declaration; the enum declares no getter, so the label is
     * reachable only inside the enum.
     */
    private String name;

    PositionFlagEnum(String name) {
        this.name = name;
    }
}
