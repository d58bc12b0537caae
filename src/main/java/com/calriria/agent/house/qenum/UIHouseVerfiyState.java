/*
 * House verification states numbered 1 to 4, resolved from their constant names by getEnumById.
 */
package com.calriria.agent.house.qenum;

import android.text.TextUtils;

public enum UIHouseVerfiyState {

    NOCHECK(1),
    PROCESSING(2),
    FAILURE(3),
    SUCCESS(4);
    int value;

    UIHouseVerfiyState(int value) {
        this.value = value;
    }

    public static UIHouseVerfiyState getEnumById(String id){
        if(TextUtils.isEmpty(id)){
            return null;
        }
        UIHouseVerfiyState[] enums = values();
        for (UIHouseVerfiyState data : enums) {
            // The lookup uses name(), not the number, so "2" returns null while "PROCESSING"
            // matches.
            if(TextUtils.equals(data.name(),id)){
                return data;
            }
        }
        return null;
    }
}
