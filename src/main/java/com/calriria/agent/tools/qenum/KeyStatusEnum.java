/*
 * Lists the key status filter values, with ALL first, each holding a label that is set only by the
 * constructor and returned by getDisplayName through getDesc.
 */
package com.calriria.agent.tools.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * 钥匙状态
 */
public enum KeyStatusEnum implements IDisplay {
ALL("不限"),
ADD("新增"),
EMPTY("清空"),
VIEW("查看"),
BORROW("借出"),
RETURN("归还"),
MOVE("迁移"),
RECEIPT("打印数据"),
STATUS("箱状态"),
CHANGE("调整");

    private String desc;

    KeyStatusEnum(String desc){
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
