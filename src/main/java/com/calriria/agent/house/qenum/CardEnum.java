/*
 * Two card layout kinds, with no fields or methods.
 */
package com.calriria.agent.house.qenum;

public enum CardEnum {
    //两种卡片类型（面积附首次维护时间、带有归属小区名和户型结构）
    AREA,
    GARDEN;

}
