/*
 * Classifies the leased property as residential, shop, office or other, each with a Chinese label
 * shown as its display name.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @类描述 租赁物业种类枚举
 **/
public enum LeasePropertyTypeEnum implements IDisplay {
    APARTMENT("住宅"),
    SHOP("商铺"),
    OFFICE("办公"),
    OTHER("其他"),
    ;
    private String desc;

    LeasePropertyTypeEnum(String desc) {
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
