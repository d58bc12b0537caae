/*
 * Flat record of one published house as listed for a manager: ids, location, layout, prices with
 * their units, states with their descriptions, pictures and several untyped lists. Most values are
 * strings, including prices and area. Only createTime, updateDate and publishDate are longs and
 * surveyHouse is a boolean, so numeric work needs parsing first.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Desc 发布房源 bean
 */

public class PublishManagerHouseBean implements Serializable {

    public String extraNetUrl;
    public String roleLabel;
    public long createTime;
    public String rentType;
    public String houseId;
    public String city;
    public String unitName;
    public String direction;
    public String floor;
    public String businessArea;
    public String indexPicture;
    public String pattern;
    public String bizType;
    public String publishType;
    public long updateDate;
    public String region;
    public String nearestMetro;
    public String roomCodeLegalNumber;
    public String cityName;
    public String roomState;
    public String id;
    public String roleLabelEnum;
    public String upDownState;
    public String title;
    public String originalId;
    public String unitPriceUnit;
    public String price;
    public String decoration;
    public String roomId;
    public boolean surveyHouse;
    public String upDownStateDesc;
    public String priceUnit;
    public String referTotalPrice;
    public String cuId;
    public String houseState;
    public String indexPictureOrigin;
    public String referUnitPrice;
    public String buildArea;
    public String paymentWay;
    public String roomType;
    public String buildYearDesc;
    public String goldenBooth;
    public String gardenName;
    public String publishPersonId;
    /**
     * publishDateStr below is a separate string form; nothing here keeps the two in step.
     */
    public long publishDate;
    public String publishDateStr;
    public String roomNum;
    public String buildingName;
    public String lease;
    public String unitPrice;
    public String bizHouseProperty;
    /**
     * These seven lists are untyped, while PublishRoomDto declares typed lists under the same
     * names.
     */
    public List<?> allPaymentWayList;
    public List<?> allRentTypeList;
    public List<?> houseLabels;
    public List<?> facilityList;
    public List<?> publishEvaluationList;
    public List<?> publishInteriorPictureList;
    public List<?> publishLayoutPictureList;

}
