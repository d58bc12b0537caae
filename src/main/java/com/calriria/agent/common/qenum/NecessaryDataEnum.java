/*
 * Four location levels, from room up to residential compound, each with a Chinese label that
 * setDesc can overwrite.
 */
package com.calriria.agent.common.qenum;

public enum NecessaryDataEnum  {
    ROOM("房间"),FLOOR("楼层"),BUILDING("楼栋"),GARDEN("小区");
    private String desc;

    public void setDesc(String desc) {
        this.desc = desc;
    }

    NecessaryDataEnum(String desc) {
        this.desc = desc;
    }
}
