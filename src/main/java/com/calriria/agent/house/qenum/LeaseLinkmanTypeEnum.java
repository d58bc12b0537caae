/*
 * Distinguishes whether a contract contact acts in person or through an agent; the label is the
 * display name.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 合同-联系人-客户/业主类型枚举
 **/
public enum LeaseLinkmanTypeEnum implements IDisplay {
    SELF("本人"),
    AGENT("代理人"),
    ;
    private String desc;

    LeaseLinkmanTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }
}
