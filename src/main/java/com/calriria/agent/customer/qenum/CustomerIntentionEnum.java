/*
 * Lists the buy and rent intentions with no all option; getDesc and getDisplayName return the same
 * text, and getEnumNameById maps a constant name to it.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerIntentionEnum implements IDisplay {

    BUY("买房"),
    RENT("租房");

    private String desc;

    CustomerIntentionEnum(String desc){
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    public static String getEnumNameById(String id) {

        CustomerIntentionEnum[] enums = CustomerIntentionEnum.values();
        for(CustomerIntentionEnum customerIntentionEnum : enums){
            // For example "RENT" gives "租房", while an unmatched or null id gives an empty string.
            if(customerIntentionEnum.name().equals(id))
                return customerIntentionEnum.desc;
        }
        return "";
    }

}
