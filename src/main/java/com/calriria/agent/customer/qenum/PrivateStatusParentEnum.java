/*
 * Groups statuses into valid, invalid and deleted, each with display text and a show flag that
 * starts true for the first two and false for DELETE.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum PrivateStatusParentEnum implements IDisplay {

    VALID("有效", true),
    INVALID("无效", true),
    DELETE("删除", false);

    private String desc;
    private boolean show;


    PrivateStatusParentEnum(String desc, boolean show) {
        this.desc = desc;
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * Changes the flag on the shared constant, so every caller sees the new value.
     */
    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }


}
