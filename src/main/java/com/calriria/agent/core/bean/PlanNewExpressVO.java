/*
 * Garden counts by category, plus a list of PlanRecommendVO entries.
 */
package com.calriria.agent.core.bean;

import java.util.List;

public class PlanNewExpressVO {
    public Integer allGardenCount;
    public Integer newGardenCount;
    public Integer discountGardenCount;
    public Integer mainGardenCount;
    public List<PlanRecommendVO> planRecommendVOS;
}
