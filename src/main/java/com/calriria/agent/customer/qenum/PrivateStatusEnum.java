/*
 * Lists a private customer's status (valid, traded, invalid or traded on the platform), each
 * displayed by its description.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum PrivateStatusEnum implements IDisplay {

    VALID("有效客"),
    TRADED("已成交"),
    INVALID("无效客户"),
    TRADED_PLATFORM("平台成交");

    private PrivateStatusParentEnum parent;
    private String desc;


    PrivateStatusEnum( String desc) {
        this.parent = parent;
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

}
