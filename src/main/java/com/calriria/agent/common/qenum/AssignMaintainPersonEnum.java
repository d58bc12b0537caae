/*
 * Lists assignment states, each with a Chinese label that getDisplayName and getDesc both return,
 * and finds a constant by its exact name.
 */
package com.calriria.agent.common.qenum;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

public enum AssignMaintainPersonEnum implements IDisplay, Serializable {
    SELF("自己成为"),
    GIVEUP("放弃指定"),
    ASSIGN("新建指定"),
    ASSIGNED("确定指定"),
    AGREE("已同意"),
    TIMEOUT("超时"),
    REJECT("被拒绝");

    /**
     * Public and changed by setDesc, so a new label shows everywhere the constant is used.
     */
    public String desc;

    AssignMaintainPersonEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    /**
     * Matches id against name(), case-sensitively; a null or unknown id returns null, e.g. "AGREE"
     * finds AGREE but "agree" finds nothing.
     */
    public static AssignMaintainPersonEnum getEnumById(String id){
        AssignMaintainPersonEnum[] enums = AssignMaintainPersonEnum.values();
        for(AssignMaintainPersonEnum item: enums){
            if(item.name().equals(id)){
                return item;
            }
        }
        return null;
    }



}
