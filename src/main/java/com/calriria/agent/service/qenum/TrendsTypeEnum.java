/*
 * Enumerates the kinds of trend feed entries, from listing updates and to-do items to sign-ins,
 * each with a Chinese label read through getDesc.
 */
package com.calriria.agent.service.qenum;

/**
 * 动态类型
 */
public enum TrendsTypeEnum {
    // 房源动态
    HOUSE("房源动态"),
    // 待办事项
    BACKLOG("待办事项"),
    // Q房网客户
    QCHAT("Q房网客户"),
    HOUSEFOLLOW("跟进动态"), // 跟进动态
    ORGRECOMMEND("房源推荐"), // 房源推荐
    MYHOUSE("我的房源"), // 我的房源
    DELEGATION("业主委托房源"),// 业主委托
    SIGN("签到"), // 签到

    HOUSE_RECOMMEND("筍盘及客户推荐");


    private String desc;

    TrendsTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
