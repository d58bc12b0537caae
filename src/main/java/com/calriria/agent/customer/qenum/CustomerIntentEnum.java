/*
 * Lists a customer's purpose, buying or renting, plus an all choice, each displayed by its
 * description.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerIntentEnum implements IDisplay{

    UNLIMIT("全部"),
    BUY("买房"),
    RENT("租房");

    private String desc;

    CustomerIntentEnum(String desc){
        this.desc = desc;
    }


    @Override
    public String getDisplayName() {
        return desc;
    }


}
