/*
 * Property title states with Chinese labels, exposed through getName and getDisplayName.
 */
package com.calriria.agent.house.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum PropertyStateEnum implements IDisplay{
    REDTURNGREEN("抵押"),
    RED("无抵押"),
    SEAL("查封"),
    NOTRED("未出证");
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    PropertyStateEnum(String name) {
        this.name = name;
    }

    /**
     * Compares id with the label field, not with name(), so it returns the label only when id
     * already equals one: "抵押" gives "抵押", while "RED" or null gives "".
     */
    public static String getNameById(String id){
        PropertyStateEnum[] enums = values();
        for (PropertyStateEnum propertyStateEnum:enums){
            if(propertyStateEnum.name.equals(id)){
                return propertyStateEnum.getDisplayName();
            }
        }
        return "";
    }

    @Override
    public String getDisplayName() {
        return name;
    }


}
