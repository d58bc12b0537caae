/*
 * One direct viewing reservation: contact and owner details, meeting place, status values and a
 * typed list of houses, with each HousesBean carrying the layout, price and state of one house.
 */
package com.calriria.agent.customer.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class DirectReservationBean implements Serializable{


    public String contactName;
    public String contactPhone;
    public String customerId;
    public String customerNumber;
    /**
     * directHouseCount is stored apart from houses, and nothing here keeps it equal to
     * houses.size().
     */
    public int directHouseCount;
    public String directTime;
    public String evaluationId;
    public List<HousesBean> houses;
    public String id;
    public String leadId;
    public CommonModelWrapper.CommonModel leadIntention;
    public String meetAddress;
    public String number;
    public String ownerId;
    public String ownerName;
    public String ownerOrgId;
    public String privateContactId;
    public String privateId;
    public String realContactPhone;
    public String remark;
    public String reservationId;
    public CommonModelWrapper.CommonModel reservationSource;
    public CommonModelWrapper.CommonModel status;
    /**
     * version is a String here, unlike the long in CustomerMyAppointmentModel.
     */
    public String version;



    public static class HousesBean implements Serializable {


        public String area;
        public String buildingName;
        public CommonModelWrapper.CommonModel decoration;
        public CommonModelWrapper.CommonModel direction;
        public String gardenName;
        public CommonModelWrapper.CommonModel houseState;
        public CommonModelWrapper.CommonModel houseType;
        public String id;
        /**
         * Room counts are strings, so any arithmetic on them needs parsing first.
         */
        public String bathRoom;
        public String bedRoom;
        public String livingRoom;
        public String kitchen;
        public String newHouseId;
        /**
         * price and rentPrice are primitive doubles that read 0.0 when absent, while unitPrice is
         * a String, so the three need different handling.
         */
        public double price;
        public String propertyType;
        public String roomId;
        public String roomNumber;
        public String roomPattern;
        public String sellId;
        public String unitPrice;
        public String reservationId;
        public String homeUrl;
        public String houseId;
        public String publishId;
        public double rentPrice;
        public CommonModelWrapper.CommonModel houseSource;

    }

}
