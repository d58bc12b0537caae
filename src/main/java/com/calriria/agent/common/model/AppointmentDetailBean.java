/*
 * Data holder for one appointment record, with public fields and no logic. It carries the contact,
 * time and demand details, the house concerned in nested HouseBean, and coded attributes such as
 * city, status and source as CommonModelWrapper.CommonModel values. Both classes implement
 * Serializable so the record can be serialized as a whole.
 */
package com.calriria.agent.common.model;

import java.io.Serializable;

public class AppointmentDetailBean implements Serializable {

    public String id;
    public String allotId;
    /**
     * Declared as Object, so serializing the bean succeeds only if the value held here is itself
     * serializable; otherwise a NotSerializableException is thrown.
     */
    public Object allot;
    public String version;
    public String privateId;
    public String privateContactId;
    public String demand;
    public String aboutTime;
    public String onlineTime;
    public String name;
    public String mobile;
    public HouseBean house;
    public CommonModelWrapper.CommonModel city;
    public CommonModelWrapper.CommonModel firstOrder;
    public CommonModelWrapper.CommonModel dateType;
    public CommonModelWrapper.CommonModel timeType;
    public CommonModelWrapper.CommonModel pushRule;
    public CommonModelWrapper.CommonModel status;
    public CommonModelWrapper.CommonModel leadIntention;
    public CommonModelWrapper.CommonModel reservationSource;

    /**
     * Static nested and Serializable in its own right, so it can be serialized apart from the
     * outer bean.
     */
    public static class HouseBean implements Serializable {

        public String publishId;
        public double price;
        public String newHouseId;
        public String sellId;
        public String propertyType;
        public String homeUrl;
        public int bathRoom;
        public String roomNumber;
        public CommonModelWrapper.CommonModel houseState;
        public String buildingName;
        public CommonModelWrapper.CommonModel houseSource;
        public String area;
        public CommonModelWrapper.CommonModel direction;
        public int kitchen;
        public double rentPrice;
        public int livingRoom;
        public String unitPrice;
        public int bedRoom;
        public String gardenName;
        public CommonModelWrapper.CommonModel houseType;
        public String reservationId;
        public String houseId;
        public String roomId;
        public CommonModelWrapper.CommonModel decoration;
        public String id;
        public String roomPattern;

    }
}
