/*
 * Offers two key kinds, KEYNUMBER and PASSWORD, each carrying a fixed label that getDisplayName
 * returns through getDesc.
 */
package com.calriria.agent.tools.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @描述: 钥匙类型
 */

public enum KeyTypeEnum implements IDisplay {
    KEYNUMBER("实体钥匙"), PASSWORD("密码钥匙");
    private String desc;
    KeyTypeEnum(String desc){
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
