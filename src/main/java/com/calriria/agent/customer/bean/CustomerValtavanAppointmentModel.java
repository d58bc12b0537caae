/*
 * One appointment with its customer, status, source and time-type values, and a nested
 * AppointmentHouse for the house to be seen. Several fields are typed Object, so their shape is
 * whatever the data holds, and each must be checked and cast before use.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;

public class CustomerValtavanAppointmentModel implements Serializable {

    public String aboutTime;
    /**
     * allot, city, createTime and firstOrder are Object; when this bean goes through Java
     * serialization, each must hold a Serializable value or NotSerializableException is thrown.
     */
    public Object allot;
    public String allotId;
    public Object city;
    public Object createTime;
    public String customerId;
    public CommonModelWrapper.CommonModel dateType;
    public String demand;
    public Object firstOrder;
    public AppointmentHouse house;
    public String id;
    public CommonModelWrapper.CommonModel leadIntention;
    public String leadTime;
    public String mobile;
    public String name;

    public String onlineTime;
    public String privateContactId;
    public String privateId;
    public CommonModelWrapper.CommonModel pushRule;
    public CommonModelWrapper.CommonModel reservationSource;
    public CommonModelWrapper.CommonModel status;
    public CommonModelWrapper.CommonModel timeType;
    public String version;




    /**
     * Static nested class that implements Serializable, so the outer bean can be serialized with
     * house set.
     */
    public static class AppointmentHouse implements Serializable {
        public String houseId;
        public String publishId;

        public String buildingName;//楼座
        public String roomId;//房间id
        public String roomNumber;//房间号
        public String gardenName;

        public String reservationId;//预约id
        public String newHouseId;//新房id
        public String id;
        public String roomPattern;//户型

        /**
         * Price, area and related house values are Object, so any arithmetic on them needs a type
         * check and conversion first.
         */
        public Object propertyType;//物业
        public Object direction;
        public Object rentPrice;
        public Object decoration;//装修
        public Object unitPrice;//均价
        public Object price;//总价
        public Object area;//面积
        public String homeUrl;
        public CommonModelWrapper.CommonModel houseState;
        public CommonModelWrapper.CommonModel houseType;
        public CommonModelWrapper.CommonModel houseSource;

    }

}
