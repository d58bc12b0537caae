/*
 * Lists the quantities one to nine, each labelled with its digit as a String that getDisplayName
 * returns. The ordinal is one less than the labelled number: QUANTITY_THREE has ordinal 2.
 */
package com.calriria.agent.tools.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * @描述: 钥匙的数量
 */

public enum KeyQuantityEnum implements IDisplay {

    QUANTITY_ONE("1"),
    QUANTITY_TWO("2"),
    QUANTITY_THREE("3"),
    QUANTITY_FOUR("4"),
    QUANTITY_FIVE("5"),
    QUANTITY_SIX("6"),
    QUANTITY_SEVEN("7"),
    QUANTITY_EIGHT("8"),
    QUANTITY_NINE("9");


    private String desc;

    KeyQuantityEnum(String desc){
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
