/*
 * Two tabs of agent lists, each constant holding a Chinese label that getDisplayName and getDesc
 * both return; getEnumById turns a constant's exact name back into the constant.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

public enum MaintainPersonTabEnum implements IDisplay, Serializable {
    RESP("责任盘经纪人"),
    NEAR("附近经纪人");

    public String desc;

    MaintainPersonTabEnum(String desc) {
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
     * Matches on name(), not on the label, and is case-sensitive; an unknown or null id falls
     * through to null.
     */
    public static MaintainPersonTabEnum getEnumById(String id){
        MaintainPersonTabEnum[] enums = values();
        for (MaintainPersonTabEnum item:enums){
            if(item.name().equals(id)){
                return item;
            }
        }
        return null;
    }

}
