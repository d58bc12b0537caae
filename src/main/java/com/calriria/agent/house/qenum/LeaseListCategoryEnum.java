/*
 * Defines the tabs of the my-lease list view and supplies them in display order; findIndex maps a
 * selected category to its tab position.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的租房 列表模式分类
 */
public enum LeaseListCategoryEnum implements IDisplay, Serializable {
    NOT_SIGNED("未签署"),
    SIGN_END("签署完毕"),
    COMPLETED("已完成"),
    ;
    /**
     * Public and non-final, so assigning it changes the label shown for that shared constant
     * everywhere.
     */
    public String value;

    LeaseListCategoryEnum(String value) {
        this.value = value;
    }

    @Override
    public String getDisplayName() {
        return this.value;
    }

    /**
     * Builds a new list on each call in tab order NOT_SIGNED, SIGN_END, COMPLETED, so a caller may
     * modify its copy without affecting other callers.
     */
    public static ArrayList<LeaseListCategoryEnum> getMyLeaseListCategory() {
        ArrayList<LeaseListCategoryEnum> retList = new ArrayList<>();
        retList.add(NOT_SIGNED);
        retList.add(SIGN_END);
        retList.add(COMPLETED);
        return retList;
    }

    /**
     * @param list 查找列表
     * @param current 找元素是否存在
     * @return int index 位置
     */
    public static int findIndex(List<LeaseListCategoryEnum> list, LeaseListCategoryEnum current) {
        // A null or empty list and a null current all short-circuit to -1, the same result as not
        // found.
        if (list == null || list.size() == 0 || current == null)
            return -1;

        // Identity comparison is enough for enum constants; SIGN_END in the default list gives 1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == current) {
                return i;
            }
        }
        return -1;
    }
}
