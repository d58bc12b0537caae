/*
 * Sortable wrapper that pairs a role enum, a weight, an optional role person and an expected
 * performance record for display in a list.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.qenum.TransferResourceRoleEnum;

public class HouseRoleUIBean implements Comparable<HouseRoleUIBean> {
    public TransferResourceRoleEnum roleEnum;
    public Integer weight;
    public HouseDetailBean.RolePersonBean roleBean;
    public CommonModelWrapper.ExpectedRolePerformance expectedRolePerformance;

    public HouseRoleUIBean() {
    }

    public HouseRoleUIBean(TransferResourceRoleEnum roleEnum, Integer weight, HouseDetailBean.RolePersonBean roleBean, CommonModelWrapper.ExpectedRolePerformance expectedRolePerformance) {
        this.roleEnum = roleEnum;
        this.weight = weight;
        this.roleBean = roleBean;
        this.expectedRolePerformance = expectedRolePerformance;
    }

    /**
     * Beans that have a roleBean sort before those without one, and within each group a higher
     * weight comes first. Example: weights 3 and 5, both with roleBean, give 5.compareTo(3) > 0,
     * so 5 is placed first. Every bean being compared must have a non-null weight, because it is
     * unboxed by compareTo.
     */
    @Override
    public int compareTo(HouseRoleUIBean o) {
        if (roleBean == null) {
            if (o.roleBean == null) {
                return o.weight.compareTo(weight);
            } else {
                return 1;
            }
        }
        if (o.roleBean == null) {
            return -1;
        }
        return o.weight.compareTo(weight);
    }
}
