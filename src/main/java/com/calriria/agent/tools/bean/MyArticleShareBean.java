/*
 * Holds one share record as public fields, with its article and up to two house records nested as
 * ArticleInfoBean and HouseDtoBean objects. There are no methods, so callers read and write the
 * fields directly, and every field is a reference type that starts as null, boxed numbers and
 * booleans included. All three classes implement Serializable without declaring serialVersionUID,
 * so the JVM derives one from the class shape. Adding, removing or retyping any field changes that
 * id, and previously serialized objects can then no longer be read back.
 */
package com.calriria.agent.tools.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Data holder for one share record, with public fields. It implements Serializable, as do the nested
 * ArticleInfoBean and HouseDtoBean.
 */
public class MyArticleShareBean implements Serializable{

    public String id;
    public String cuId;
    public String shareId;
    public String firstCity;
    public String firstBizType;
    public String firstHouseId;
    public String secondCity;
    public String secondBizType;
    public String secondHouseId;
    public String lastHouseId;
    public String oneHouseId;
    /**
     * createTime is a Long but updateTime is a String, so code that compares or sorts the two
     * timestamps of a record must convert one of them first.
     */
    public Long createTime;
    public String updateTime;
    public String viewNumber;
    public String orgId;
    public String articleId;
    public String personId;
    public String status;
    /**
     * ArticleInfoBean has to stay Serializable: writing this record also writes every non-null
     * object reachable from its fields, and any one that isn't serializable makes the write throw
     * NotSerializableException.
     */
    public ArticleInfoBean articleInfo;
    /**
     * Declared as Object, so any value can be stored here; readers must check its runtime type
     * before casting, and serializing the record fails if the stored object is not itself
     * serializable.
     */
    public Object personDto;
    /**
     * houseDto and secondHouseDto sit beside the plain firstHouseId and secondHouseId strings, and
     * nothing in this class ties the ids to the nested objects, so the two can disagree.
     */
    public HouseDtoBean houseDto;
    public HouseDtoBean secondHouseDto;


    /**
     * Article fields of a share record. Its id is an Integer and its category ids are Object,
     * while ShareArticleBean.ArticleInfoBean declares them as Strings; the two nested classes are
     * distinct types, and one cannot be assigned to the other.
     */
    public static class ArticleInfoBean implements Serializable {

        public Integer id;
        public String firstSection;
        public String otherSection;
        public String name;
        /**
         * The three category id fields are Object, so their values may be of any type and need a
         * type check before use, unlike the category names, which are Strings.
         */
        public Object categoryId;
        public String categoryName;
        public Object secondCategoryId;
        public String secondCategoryName;
        public Object thirdCategoryId;
        public String thirdCategoryName;
        public String source;
        public String status;
        public String urlChars;
        public String title;
        public String keyword1;
        public String keyword2;
        public String keyword3;
        public String strShowTime;
        public Long createTime;
        public Long updateTime;
        /**
         * click is a boxed Integer, so unboxing it for arithmetic throws NullPointerException when
         * it was never set; shareCount below is Object and needs a type check instead.
         */
        public Integer click;
        public String link;
        public String content;
        public Object shareCount;
    }

    /**
     * House record attached to a share, held as one flat set of public fields. Date fields are
     * mixed: some are Long, such as createdAt and surveyTime, while many others are Object and may
     * hold any type.
     */
    public static class HouseDtoBean implements Serializable {

        public String id;
        public String cuId;
        public String account;
        public String propertyNo;
        public String propertyParentType;
        public String propertyType;
        public String bizPropertyType;
        public String livingStatus;
        public String propertyState;
        public String city;
        public String cityId;
        public String respRegionOrgLongNumber;

        public String examineUserId;
        public String inputPersonId;
        public String updatePersonId;
        public Long createdAt;
        public Long updatedAt;
        public Object isSublet;
        public String legalQRCode;

        public String houseState;
        public String houseClassification;
        /**
         * The List<?> fields accept a list of any element type. Elements read out are only Object,
         * nothing but null can be added through the wildcard, and serialization needs both the
         * list and its elements to be serializable.
         */
        public List<?> degreePrimarySchoolIds;
        public List<?> degreeJuniorSchoolIds;
        public List<?> degreeHighSchoolIds;
        public String isTape;
        public List<?> whiteOrgIds;
        public String listingWay;
        public String remarkPersonId;
        public String preHouseState;
        public String surveyType;
        public Long surveyTime;
        /**
         * permission, vrSurvey, blackHouse and audioFollow are boxed Booleans, with null as a
         * third state; a test like if (house.permission) throws NullPointerException when the
         * field is null.
         */
        public Boolean permission;
        public String surveyStatus;
        public String checkHouse;
        public Object checkHouseTime;
        public String checkBehavior;
        public List<?> permissionIds;
        public Boolean vrSurvey;
        public String surveyLongNumber;
        public List<String> ownerCornets;

        public Boolean blackHouse;
        public String ownerCuId;

        public List<?> respLongNumbers;
        public String respHouse;
        public String salesType;
        public String respAreaOrgLongNumber;
        public Object rentPriceFluctuation;
        public Object salePriceFluctuation;
        /**
         * These prices are Strings, while saleUnitPrice and rentUnitPrice are Double and
         * referUnitPrice is Integer, so arithmetic on rentPrice or salePrice first needs parsing,
         * which fails on null or non-numeric text.
         */
        public String rentPrice;
        public String salePrice;
        public String buildingId;
        public String roomCode;

        public String buildingName;
        public String piece;
        public String saleCheckStatus;
        public Long lastFollowTime;


        public String isNew;
        public Long receiveBillTime;
        public String saleReceiveId;
        public String saleReceiveType;
        public String saleReceiveLongNumber;
        public String rentReceiveId;
        public String rentReceiveLongNumber;
        public String rentReceiveType;
        public String saleExclusiveEntrustPersonId;
        public String saleExclusiveEntrustLongNumber;
        public String saleCheckBehavior;
        public String rentExclusiveEntrustPersonId;
        public String rentExclusiveEntrustLongNumber;
        public String rentCheckBehavior;
        public Object transferFee;
        public Object mortgageArrears;
        public String mortgageBank;
        public Object saleCheckDate;
        public Object saleAgainCheckDate;
        public Object rentCheckDate;
        public Object rentAgainCheckDate;
        public Object checkDate;

        public Object toInvalidDate;
        public Object newChangePriceDate;
        public Object notFollowDay;
        public String saleEntrustComplete;
        public String rentEntrustComplete;
        public String keyType;
        public String keyNumber;
        public String keyLongNumber;
        public String keyPersonId;
        public Object focusQuantity;
        public String maintainLongNumber;
        public String maintainPersonId;
        public String surveyPersonId;
        public Object propertyRegDate;
        public Object lastMaintainTime;
        public Object xYear;
        public Long saleReceiveDate;
        public Long rentalReceiveDate;
        public Object entrustedHouseFollowTime;
        public Object salePriceDate;
        public Object rentPriceDate;
        public Object toPublicTime;
        public String exclusiveLongNumber;
        public String exclusivePersonId;
        public Object buyDate;
        /**
         * Room counts such as kitchen, livingRoom, bedRoom and bathRoom are Integer, so adding
         * them up unboxes each one and throws NullPointerException if any of them is null.
         */
        public Integer kitchen;
        public String allotId;
        public Integer livingRoom;
        public String lease;
        public String unitName;
        public Object exclusiveQuickSalePercent;
        public Integer roomImage;
        public Object compartment;
        public List<?> saleEntrustLongNumbers;
        public List<?> rentEntrustLongNumbers;
        public Object saleEntrustExclusiveBeginTime;
        public Object rentEntrustExclusiveBeginTime;
        public Object versionTime;
        public String facility;
        public List<?> saleEntrustPersonIds;
        public List<?> rentEntrustPersonIds;
        public Object exclusiveStartDate;
        public Object exclusiveQuickSaleDate;
        public Object exclusiveEndDate;
        public List<?> rentGeneralEntrustLongNumbers;
        public Object rentEntrustEndTime;
        public List<?> saleGeneralEntrustLongNumbers;

        public Object rentEntrustExclusiveEndTime;
        public Integer referUnitPrice;
        public String checkStatus;
        public List<?> rentGeneralEntrustPersonIds;
        public Double saleUnitPrice;
        public Double rentUnitPrice;

        public String heatingMode;
        public Integer bedRoom;
        public Integer maxFloor;
        public List<?> saleGeneralEntrustPersonIds;
        public Double longitude;
        public String floorId;
        public Double latitude;
        public String geographicalRegionId;
        public Object roomArea;
        public String decoration;

        /**
         * buildArea is a String while roomArea is Object, so the two areas of one house have to be
         * read with different conversions.
         */
        public String buildArea;

        public String simplePinyin;

        public String businessAreaName;
        public Integer gardenAge;
        public Integer layoutImage;

        public Object saleEntrustEndTime;
        public Object saleEntrustBeginTime;

        public String roomId;
        public String roomStructural;

        public String gardenId;

        public String businessAreaId;
        public Object remarkDate;
        public String salePriceShow;
        public String saleAddedRemark;
        public String hasElevator;
        public String roomNumber;
        public Object balcony;
        public String direction;
        public String delegation;

        public String commonProperty;
        public Integer bathRoom;
        public List<?> attentionPersonIds;

        public Integer floorSeq;
        public Object assessPrice;
        public Object leadQuantity;
        public String geographicalAreaId;
        public String respStoreOrgLongNumber;

        public String roomCategoryPersonId;

        public String salePublishId;
        public String rentPublishId;
        public Object saleEntrustExclusiveEndTime;

        public Object advicePrice;
        public Boolean audioFollow;
        public String coverUrl;
        public Object deposit;
        public String facilityCase;
        public String floorName;
        public String fullPinyin;
        public String gardenName;
        public String geographicalRegionName;
        public List<String> metroLngLat;
        public Long newReceiveDate;
        public Object openRoom;
        public Object originalPrice;
        public String rentCheckStatus;
        public Object rentEntrustBeginTime;
        public String rentType;
        public Object roomCategoryTime;
        public String roomPattern;
        public String saleUnitPriceShow;
        public String uniqueEstate;
    }


}
