/*
 * Review states shown through IDisplay. Automatic approval and manual approval have separate
 * constants and labels.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CheckStateEnum implements IDisplay {
    WAIT_CHECK("待审核"),
    CHECKING("审核中"),
    CHECK_APPROVED("自动审核通过"),
    CHECK_APPROVED_MANUAL("审核通过"),
    CHECK_REJECTED("审核不通过"),
    ;

    /**
     * Label returned by getDisplayName. It is separate from Enum.name(), which still gives the
     * constant name.
     */
    String name;

    CheckStateEnum(String name) {
        this.name = name;
    }

    /**
     * Matches the exact constant name and returns null for an unknown or null id.
     */
    public static CheckStateEnum getEnumById(String id) {
        CheckStateEnum[] values = values();
        for (CheckStateEnum enu : values) {
            if (enu.name().equals(id)) {
                return enu;
            }
        }
        return null;
    }

    @Override
    public String getDisplayName() {
        return name;
    }
}
