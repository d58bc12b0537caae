/*
 * One item of a customer group list: clue, assignment, broker and customer-service fields as
 * strings, plus a nested IntentionView holding city, area, price, house type and garden ranges.
 */
package com.calriria.agent.customer.bean;

import java.io.Serializable;

public class CustomerGroupItemBean implements Serializable {

    public String id;
    public String clueState;
    public String clueType;
    public String clueNumber;
    public String customerName;
    public String createId;
    public String createTime;
    public String updateTime;
    public String cellphoneNumber;
    public String customerSource;
    public String customerSourceStr;
    public String upadteId;
    public String gardenName;
    public String remark;
    /**
     * IntentionView is an inner, non-static class, so each instance holds a hidden reference to an
     * outer CustomerGroupItemBean and must be created through one, as outer.new IntentionView();
     * serializing an IntentionView also writes that outer bean.
     */
    public IntentionView intentionView;
    public String groupCityName;
    public String groupName;
    public String customerRemark;
    public String systemFlag;
    public String assignPersonName;
    public String assignTime;
    public String platformSource;
    public String brokerContactState;
    public String operatingState;
    public String customerServiceState;
    public String customerServiceName;
    public String customerServiceId;
    public String brokerName;
    public String brokerInternalId;
    public String turnGuestId;
    public String turnGuestName;
    public String passengerId;
    public String passengerPrivateId;


   /**
    * These contact and appointment fields are raw strings, and no format is checked here.
    */
   public String selectContact;
    public String phoneSid;
    public String fixedLine;
    public String timeAppointment;
    public String accountPlatformNumber;//用户平台编号
    public String phoneNumber;

    /**
     * Inner non-static class that implements Serializable, so an outer bean
     * with intentionView set can be serialized.
     */
    public class IntentionView implements Serializable {

        public String cityId;
        public String cityCode;
        public String cityName;
        /**
         * Range bounds such as areaFrom and totalPriceTo are strings, so any numeric comparison
         * must parse them first.
         */
        public String areaFrom;
        public String areaTo;
        public String totalPriceFrom;
        public String totalPriceTo;
        public String averagePricefromTo;
        public String averagePriceFrom;
        public String houseType;
        public String houseTypeStr;
        public String gardenId;
        public String gardenName;
        public String countryId;
        public String countryName;

    }
}
