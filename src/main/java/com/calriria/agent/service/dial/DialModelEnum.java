/*
 * Lists four dial modes, each fixed to a Chinese description that getDesc returns.
 */
package com.calriria.agent.service.dial;

/**
 * 拨打方式
 */

public enum DialModelEnum {
    BEELINE("直呼"),
    DOUBLE_CALL("双呼"),
    THREE_CALL("三呼"),
    DOUBLE_CALL_BEELINE("双呼+直呼");

    private String desc;

    private DialModelEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
