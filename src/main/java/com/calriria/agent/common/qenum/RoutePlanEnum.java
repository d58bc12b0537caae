package com.calriria.agent.common.qenum;

/**
 * Travel mode used when planning a route.
 */
public enum RoutePlanEnum {
    DRIVE, // 驾车
    TRANSIT, // 公交
    WALK // 步行
}
