/*
 * Serializable key record with address parts and its store; it shows its key number through
 * IDisplay.
 */
package com.calriria.agent.tools.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;

public class HouseKeyDto implements Serializable, IDisplay {

    /**
     * Primitive longs, so both times are 0 when absent.
     */
    public long createTime;
    public String gardenName;
    public String buildingName;
    public String unitName;
    public String roomNumber;
    public String id;
    public String keyNumber;
    public String keyType; // KEYNUMBER钥匙   PASSWORD 密码
    public String storeId;
    public String state;
    public String storeName;
    public long updateTime;


    /**
     * Returns the key number, which may be null.
     */
    @Override
    public String getDisplayName() {
        return keyNumber;
    }
}
