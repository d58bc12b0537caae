/*
 * Lists the six states a customer lead can be in. Each state carries a Chinese label, which
 * getDisplayName returns so that IDisplay option lists can show it. getEnumById maps a stored
 * constant name back to its state.
 */
package com.calriria.agent.message.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * 客户线索状态
 */
public enum CusClueStateEnum implements IDisplay {
    WAIT_TAKE("待接单"),
    WAIT_CALL("待联系"),
    WAIT_PRIVATE("待转私"),
    PRIVATED("已转私"),
    INVALID("无效"),
    CANCEL("已失效"),
    ;

    /**
     * Label that getDisplayName returns; it is set once by the constructor.
     */
    private String desc;

    CusClueStateEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    /**
     * Exact match on the constant name; null for a null or unknown id.
     */
    public static CusClueStateEnum getEnumById(String id) {
        for (CusClueStateEnum value : values()) {
            if (value.name().equals(id)) {
                return value;
            }
        }
        return null;
    }
}
