/*
 * Plain Serializable holder for one house key record, with the key's holder nested as
 * KeyPersonDtoBean. It has no behaviour of its own.
 */
package com.calriria.agent.service.bean;

import java.io.Serializable;

public class HouseKeyDetailBean implements Serializable {

    /**
     * Times are primitive longs, so an absent value reads as 0 rather than null.
     */
    public long createTime;
    public String desc;
    public String houseId;
    public String houseKeyId;
    public String houseName;
    public String id;
    public String keyNumber;
    public String keyPassWord;
    public KeyPersonDtoBean keyPersonDto;
    public String keyType;
    public String operatorId;
    public String orgId;
    public String orgName;
    public String personId;
    public String receiptImageUrl;
    public String roomId;
    public String state;
    public String storeId;
    public String storeName;
    public long updateTime;

    public static class KeyPersonDtoBean implements Serializable {

        public long createTime;
        public String houseId;
        public String id;
        /**
         * Typed as Object, so no fixed type is imposed on this value, and callers must check its
         * runtime type before use.
         */
        public Object keyCancelTime;
        public long keyTime;
        public String personId;
        public String personName;
        public String roomId;
        public String state;
        public Object terminal;
        public long updateTime;
    }
}
