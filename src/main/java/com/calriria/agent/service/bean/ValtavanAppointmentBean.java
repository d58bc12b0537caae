package com.calriria.agent.service.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

/**
 * Appointment record. The outer class is Serializable, and ButtonsBean, HouseBean and
 * StatusDetailBean implement Serializable as well.
 */
public class ValtavanAppointmentBean implements Serializable {

    public static class ButtonsBean implements Serializable {
        /**
         * key : change
         * value : 改期
         * click : false
         */

        public String key;
        public String value;
        public boolean click;
    }

    public static class HouseBean implements Serializable {
        /**
         * id : 0a455e45bcde4279bf3539a9199f6a4f
         * publishId :
         * houseId :
         * buildingName : 2
         * gardenName : 2
         * bedRoom : 1
         * reservationId : 9B7821700DNN
         * price : 0.00
         * livingRoom : 2
         * rentPrice :
         * kitchen : 1
         * roomNumber : 2-1-102
         * bathRoom : 1
         * area : 100.00
         * roomPattern : 1室2厅1卫
         * newHouseId :
         * roomId : 9B7821300DalEG
         */

        public String id;
        public String publishId;
        public String houseId;
        public String buildingName;
        public String gardenName;
        public int bedRoom;
        public String reservationId;
        /**
         * Price is a string, as the sample value "0.00" shows, while area is a double. Changing
         * either type alters how the values are read.
         */
        public String price;
        public int livingRoom;
        public String rentPrice;
        public int kitchen;
        public String roomNumber;
        public int bathRoom;
        public double area;
        public String roomPattern;
        public String newHouseId;
        public String roomId;
        /**
         * One declaration for three fields that share the CommonModel type.
         */
        public CommonModelWrapper.CommonModel houseType, houseSource, houseState;
    }

    public static class StatusDetailBean implements Serializable {
        /**
         * name : 待确认预约
         * type : 0
         * key : 1
         * tip :
         */

        public String name;
        public int type;
        public String key;
        public String tip;
    }


    public CommonModelWrapper.CommonModel  allotStatus;
    public String demand;
    public String mobile;
    public String privateId;
    public String name;
    public String id;
    public CommonModelWrapper.CommonModel timeType, dateType;
    public String aboutTime;
    public String onlineTime;
    public HouseBean house;
    public StatusDetailBean statusDetail;
    public String allotType;
    public String reservationId;
    public String onlineDealTag;
    public List<ButtonsBean> buttons;
    public String version;
}
