/*
 * Holds one house being edited together with the option lists its edit form offers, so one object
 * carries both the current values and the choices for them. The house and its owners, community,
 * room, floor and handover records sit in HouseBean. The enum-style lists sit on the outer object,
 * with the lock and permission flags next to them. Java serialization walks every reachable field,
 * so each object placed here must itself be serializable, including those in the Object and
 * List<?> fields, or writing fails with NotSerializableException. No method here checks or links
 * these fields, so any list or nested object may be null.
 */
package com.calriria.agent.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.model.FacilityBean;
import com.calriria.agent.service.bean.BuildingBean;

import java.io.Serializable;
import java.util.List;

public class HouseEditOptionBean implements Serializable {

    /**
     * The house record itself; the remaining outer fields hold choices and flags around it rather
     * than house data.
     */
    public HouseBean house;

    public String id;
    public List<BuildingBean> buildings;
    /**
     * List<?> leaves the element type open, so each element must be cast by its reader, and a
     * wrong cast fails only where the element is used.
     */
    public List<?> floors;
    public List<?> rooms;
    //物业种类
    public List<PropertyTypeBean> propertyData;
    //直系亲属
    public List<CommonModelWrapper.CommonModel> relationEnum;

    public List<CommonModelWrapper.CommonModel> directionEnum;
    public List<FacilityBean> facilityEnum;/**设施*/
    public List<CommonModelWrapper.CommonModel> heatingModeEnum;/**供暖方式枚举*/
    public List<CommonModelWrapper.CommonModel> decorationEnum;/**装修情况枚举*/
    public List<CommonModelWrapper.CommonModel> livingStatusOptions;/**居住状态枚举*/
    public List<CommonModelWrapper.CommonModel> saleTypeEnum;/**销售类型枚举*/
    public List<CommonModelWrapper.CommonModel> keyNumberTypeEnum;/**钥匙编号枚举*/
    public List<CommonModelWrapper.CommonModel> listingWaysEnum;/**挂牌方式枚举*/
    public List<CommonModelWrapper.CommonModel> rentTypeEnum;/**租贷状态枚举*/
    public List<CommonModelWrapper.CommonModel> statusList;/**产证状态枚举*/
    public List<CommonModelWrapper.CommonModel> roomStructuralEnum;/**房屋结构枚举*/
    public List<CommonModelWrapper.CommonModel> yearsEnum;/**获得土地证年份枚举*/
    public List<CommonModelWrapper.CommonModel> receiveTypes;/**过度归属类型枚举*/
    /**
     * Uses CountryEnumBean rather than the common model, so entries can be shown through
     * getDisplayName and passed in a Parcel.
     */
    public List<CountryEnumBean> countryEnum;/**基础地区区号枚举列表*/
    public List<CommonModelWrapper.CommonModel> propertyStatusEnum;
    /**
     * Room-pattern choices split into one list per category instead of one flat list like the
     * other enums.
     */
    public RoomPatternEnumsBean roomPatternEnums;
    /**
     * Plain booleans read false when the source gives no value, so an absent lock flag cannot be
     * told from an explicit false.
     */
    public boolean lockRoomPattern;
    public boolean lockSalePrice;
    public boolean lockBuildArea;
    public String orgId;
    public String orgName;
    /**
     * Boxed Boolean, unlike the other lock flags, so it can stay null when absent; unboxing a null
     * into a boolean throws NullPointerException, so check for null first.
     */
    public Boolean lockHouseState;
    public boolean showOwnerDeleteBtn;
    public boolean canSetMainOwner;


    /**
     * Several fields hold an id next to the object it names (gardenId and garden, buildingId and
     * building, floorId and floor, roomId and room), and nothing here keeps each pair in step.
     */
    public static class HouseBean implements Serializable {
        public String id;
        public String houseState; /**0 在售 1在租 8删除 9历史*/
        public List<OwnersBean> owners;//业主
        public double price;
        public String listingWay;
        public String direction;
        public String decoration;
        public String facility;
        public String livingStatus;
        public String rentType;

        public double rent;
        public double originalPrice;//原价（求购价）

        public int bedRoom;
        public int livingRoom;
        public double roomArea;

        /**
         * Boxed Double, so an absent balance stays null instead of reading as 0.0; unboxing it
         * while null throws NullPointerException.
         */
        public Double mortgageArrears;//按揭余款
        public String mortgagBank;
        public int floorSeq;
        public GardenBean garden;//小区信息
        public String roomNumber;
        public int deposit;
        public String salesType;/**销售类型*/
        public RentReceiveBean rentReceive;/**出租交接信息*/
        public SaleReceiveBean saleReceive;/**出售交接信息*/
        public String saleAddedRemark;

        /**
         * Object-typed fields such as lease, exclusive, remarkDate and account keep whatever shape
         * deserialization gives them, so check the runtime type before casting.
         */
        public Object lease;//租约
        public Object exclusive;
        public Object remarkDate;
        public String remarkPersonId;
        public Object account;
        public int assessPrice;
        public Object roomCategoryTime;
        public String roomCategoryPersonId;
        public String updatePersonId;
        public long lastFollowTime;//最后跟进时间
        public String inputPersonId;
        public String updatedAt;
        public String necessaryData;


        public String houseClassification;
        public String tradedCompaniesName;
        public String tradedCompaniesType;
        //交易金额
        public double tradeMoney;
        public String propertyNo;
        public String propertyRegDate;
        public int kitchen;
        public int balcony;
        //新旧程度
        public String isNew;
        public String piece;
        public int bathRoom;
        public RoomBean room;
        public String buildingName;
        public BuildingBean building;
        public String gardenName;
        public boolean managerModifyPriceFlag;

        //转让费
        public int transferFee;
        public int advicePrice;

        /**
         * Boxed Integer, so a missing value is null rather than 0; the same unboxing rule as
         * mortgageArrears applies.
         */
        public Integer xYear;
        public String buildingId;
        public double buildArea;
        public String floorId;
        public FloorBean floor;
        public String floorName;
        public String gardenId;
        public String geographicAreaId;
        public String unitName;
        public String primaryDegree;
        public String propertyType;
        public String commonProperty;
        public String propertyState;
        public int isSublet;

        public String middleDegree;

        public String uniqueEstate;

        public String purchaseTime;
        public Object roomStructural;
        public String heatingMode;
        //合法证件二维码
        public String legalQRCode;
        public String city;
        public String roomId;
        public String propertyTypeParent;
        public String roomPattern;


        /**
         * One owner of the house; main, real and status are strings, so compare them as text, not
         * as booleans or numbers.
         */
        public static class OwnersBean implements Serializable {
            public String id;//业主ID
            public String creator;
            public String houseId;
            public String main;//是否主业主
            public String roomId;
            public double propertyRatio;
            public String territory;
            public String ownerSource;
            public String renation;
            public String renationName;
            public String name;
            public String cardNumber;
            public String status;
            public String areaCode;
            public String mobileTel;
            public String telExtension;
            public String createTime;
            public String updateTime;
            public String cuId;
            public String real;
            public boolean canDeleteOwner = true;//默认为可以删除
            /**
             * Starts false for each new instance, unlike canDeleteOwner.
             */
            public boolean isEditOwner;
        }

        /**
         * Community details; counts are ints and rates are doubles, so a missing value reads as 0
         * and cannot be told apart from a real zero.
         */
        public static class GardenBean implements Serializable {
            public String id;
            public String name;
            public String simplePinyin;//简拼
            public String fullPinyin;
            public String searchFiled;
            public String coverUrl;

            public String geographicAreaId;
            public String registerName;
            public String geographyAreaName;
            public String cityAreaId;
            public String cityAreaName;
            public String regionId;
            public String regionName;

            public double valtavanPrice;
            public double gardenArea;
            public String developer;
            public String address;
            public String propertyCompany;
            public String managementTel;

            public String propertyCharge;
            public String stopCharge;
            public String underGroundStopCharge;
            public String businessName;
            public String currentMonth;

            public String managementAddress;
            public String propertyTypes;
            //小区设施
            public String gardenFacility;
            //小区亮点
            public String gardenLightSpot;

            public List<String> propertyTypeList;
            public int buildingQuantity;
            public int roomQuantity;
            public int carportNumber;
            public String completionDate;
            public int yearRate;


            //月环比
            public double monthRate;
            //绿化率
            public double greenRatio;
            public double plotRatio;

            public long lastUpdateTime;

            public boolean focus;

            public double longitude;
            public double latitude;

            //在租
            public int rentHouseCount;
            //在售
            public int saleHouseCount;

            public String disposalDate;
        }


        /**
         * Room-level record with its own areas, layout counts and lock flags; roomPattern,
         * propertyType and decoration are Object, so their shape depends on the data source.
         */
        public static class RoomBean implements Serializable {
            public String id;
            public String buildingId;
            public String gardenId;
            public String floorId;
            public String floorName;
            public String roomNumber;
            public int floorNum;
            public int bedRoom;
            public int livingRoom;
            public int kitchen;
            public int bathRoom;
            public int balcony;
            public double roomArea;
            public double buildArea;
            public String direction;
            public String roomCode;
            public String marketUnitPrice;
            public String marketTotalPrice;
            public String quoteStartPrice;
            public String quoteEndPrice;

            public Object roomPattern;
            public Object propertyType;
            public Object decoration;
            public int seq;
            public boolean lockBuildArea;
            public boolean lockRoomArea;
        }

        /**
         * RentReceiveBean and SaleReceiveBean have identical fields but are separate types. A
         * house can therefore hold one rental and one sale handover at once, and neither type can
         * be assigned to the other's field.
         */
        public static class RentReceiveBean implements Serializable {
            public String id;
            public String houseId;
            public String receiveId;
            public String receiveType;
            public String receiveName;
            public String state;//=接受   拒绝
            public String receiveSaleType;   //    rent =租 buy = 买
            public long createTime;
            public String createPersonId;
            public String roomId;
            public String source;

        }
        public static class SaleReceiveBean implements Serializable {
            public String id;
            public String houseId;
            public String receiveId;
            public String receiveType;
            public String receiveName;
            public String state;//=接受   拒绝
            public String receiveSaleType;   //    rent =租 buy = 买
            public long createTime;
            public String createPersonId;
            public String roomId;
            public String source;
        }
    }

    /**
     * Region entry usable three ways: Java serialization, Android Parcel transfer, and display
     * through IDisplay.
     */
    public static class CountryEnumBean implements Serializable,Parcelable,IDisplay {
        public String areaCode;
        public String id;
        public String name;

        /**
         * Arguments come as id, name, areaCode, which is not the Parcel order, so check the order
         * when calling.
         */
        public CountryEnumBean(String id, String name, String areaCode){
            this.id = id;
            this.name = name;
            this.areaCode = areaCode;
        }
        @Override
        public String toString() {
            // Same text as getDisplayName; string concatenation turns a null field into "null", so
            // name "A" with no areaCode gives "A null".
            return name + " " + areaCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes areaCode, id and name in that order, and the Parcel constructor reads them
            // back in the same order. A field added or moved must change both places together, or
            // values land in the wrong fields.
            dest.writeString(this.areaCode);
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        /**
         * Leaves all three fields null.
         */
        public CountryEnumBean() {
        }

        protected CountryEnumBean(Parcel in) {
            this.areaCode = in.readString();
            this.id = in.readString();
            this.name = in.readString();
        }
        /**
         * Static CREATOR that Android uses to rebuild single instances and arrays from a Parcel;
         * it delegates to the protected Parcel constructor.
         */
        public static final Parcelable.Creator<CountryEnumBean> CREATOR = new Parcelable.Creator<CountryEnumBean>() {
            @Override
            public CountryEnumBean createFromParcel(Parcel source) {
                return new CountryEnumBean(source);
            }

            @Override
            public CountryEnumBean[] newArray(int size) {
                return new CountryEnumBean[size];
            }
        };

        @Override
        public String getDisplayName() {
            return name + " " + areaCode;
        }
    }

    /**
     * One option list per fixed category; a category missing from the source leaves its list null.
     */
    public static class RoomPatternEnumsBean implements Serializable {
        public List<CommonModelWrapper.CommonModel> APARTMENT;/**公寓*/
        public List<CommonModelWrapper.CommonModel> BUILDING;/**写字楼*/
        public List<CommonModelWrapper.CommonModel> FACTORY;/**厂房*/
        public List<CommonModelWrapper.CommonModel> SHOP;/**门铺*/
    }
}
