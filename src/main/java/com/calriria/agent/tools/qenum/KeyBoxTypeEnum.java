/*
 * Lists the key box filter choices, each carrying a fixed label set by the constructor that
 * getDisplayName returns through getDesc.
 */
package com.calriria.agent.tools.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @描述: 钥匙箱筛选类型
 */

public enum KeyBoxTypeEnum implements IDisplay{
    ALL("总容量"),
    INBOX("有钥匙"),
    EMPTY("空置"),
    BROKEN("已损坏");

    private String desc;

     KeyBoxTypeEnum(String desc){
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return getDesc();
    }
}
