/*
 * Lists whether a property is empty or fully furnished, with a lookup from a constant name to its
 * display text.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum FurnitureElectricEnum implements IDisplay {

    VACANT("空房"),
    FULLY("家私家电齐全");

    private String desc;

    FurnitureElectricEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    public static String getEnumNameById(String id) {
        FurnitureElectricEnum[] enums = FurnitureElectricEnum.values();
        for (FurnitureElectricEnum furnitureElectricEnum : enums) {
            // For example "FULLY" gives "家私家电齐全"; any other id, or null, yields an empty string.
            if (furnitureElectricEnum.name().equals(id))
                return furnitureElectricEnum.desc;
        }
        return "";
    }

}
