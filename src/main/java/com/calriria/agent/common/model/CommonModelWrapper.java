/*
 * Defines the app's shared data models as classes nested in one container. Most are public-field
 * holders for paged lists, uploads, houses, partners, taxes, charts and lookup values, plus small
 * request bodies that are filled through constructors. Many implement IDisplay, so other code can
 * ask each one for its text through getDisplayName. Several implement Parcelable, and in each of
 * those writeToParcel and the matching Parcel constructor must handle the same fields in the same
 * order. Equality is defined explicitly only in BuildItem, which matches any IBuildSearch by id
 * and name, and in CommonModelCode, CommonModelLeaf and CommonModel, which compare by id alone.
 */
package com.calriria.agent.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calriria.agent.common.callback.ICheckEntity;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace and has no fields or methods of its own. Every nested model except
 * OtherValue is static, so it can be created without an instance of this class.
 */
public class CommonModelWrapper {
    /**
     * Both flags are Boolean wrappers, so each is null until set, and unboxing a null one into a
     * boolean throws NullPointerException.
     */
    public static class ErrorLog implements Serializable{
        public Boolean success;
        public Boolean body;
    }

    // 房源记录
    public static class HouseViewHistory implements Serializable {
        public ArrayList<String> houseViewList;
    }

    public static class HouseDetailIdBean implements Serializable {
        public String id;
        public String roomId;
        public String gardenId;
        public String gardenName;
        public String houseState;
        public String city;
    }

    // 我的业绩
    public static class ExpectedRolePerformance {
        public String rent;
        public String sale;
    }

    /**
     * Holds the paging counters shared by list responses. They are ints and default to 0 on a
     * fresh instance. HouseListV4 inherits them and adds its page items and a summary.
     */
    public static class BaseERPList implements Serializable {
        public int currentPage;
        public int pageCount;
        public int recordCount;
        public int pageSize;
    }

    /**
     * Items are typed by AppointmentDetailBean.HouseBean, and the summary figures for the same
     * query sit in otherValue.
     */
    public static class HouseListV4 extends BaseERPList {
        public List<AppointmentDetailBean.HouseBean> items;
        public OtherValue otherValue;
    }

    /**
     * Unlike its siblings this class is not static, so creating one directly needs an enclosing
     * CommonModelWrapper instance. Its counts come as a mix of int and String fields.
     */
    public class OtherValue {

        /**
         * roleHouseCount : 17694
         * saleCount : 208
         * rentCount : 17486
         * showAddCustomer : true
         * isBusiness : true
         * focusGardenCount : 86
         * favoriteHouseCount : 112
         * ruleTitle : 业务金额： 0
         * ruleDesc : 1、全部：业务类型为“买卖&租赁”的采购业务金额；\n2、出售：业务类型为“买卖”或“买卖&租赁”的采购业务金额；\n3、出租：业务类型为“租赁”或“买卖&租赁”的采购业务金额；
         * ruleShortDesc : 业务金额展示在房源保护时间内，成交时间为当月的房源业务（成交、定金），已成交客源的业务（交易佣金、定锁金），以及跟进数据；
         * o2oPublish : true
         */

        public int roleHouseCount;
        public String saleCount;
        public String rentCount;
        public boolean showAddCustomer;
        public boolean isBusiness;
        public int focusGardenCount;
        public int favoriteHouseCount;
        public String ruleTitle;
        public String ruleDesc;
        public String ruleShortDesc;
        public boolean o2oPublish;

    }

    public static class MapStatistics {
        public int houseCount;
        public int gardenCount;
    }

    /**
     * Adds the matching garden ids to the house and garden totals inherited from MapStatistics.
     */
    public static class MapCircleModel extends MapStatistics {
        public List<String> gardenIds;
    }

    /**
     * Carries every UploadFileResult field plus moduleId, a field that AgentAttachment also has
     * under the same name.
     */
    public static class EntrustUploadFileResult extends UploadFileResult {
        public String moduleId;
    }

    /**
     * fileSize, width and height are ints and default to 0 when unset, while every String field
     * defaults to null.
     */
    public static class UploadFileResult {
        public String uploadTime;
        public String fileName;
        public String originalFileName;
        public String url;
        public String fixedUrl;
        public String postfixUrl;
        public int fileSize;
        public int width;
        public int height;
        public String hash;
        public String id;


    }

    /**
     * agentDays is an Integer, so it stays null rather than 0 when unset. The attachment list
     * holds AgentAttachment objects, which are Serializable too, so the whole entrust can go
     * through Java serialization.
     */
    public static class UnilateralEntrust implements Serializable {
        public String id;
        public String agentType;
        public String personName;
        public String personId;
        public String ourCompany;
        public String beginDate;
        public String endDate;
        public Integer agentDays;
        public String houseCodeId;
        public String name;
        public ArrayList<AgentAttachment> agentAttachments;
    }

    public static class AgentAttachment implements Serializable {
        public String name;
        public String url;
        public String fixedUrl;
        public String type;
        public String ownerCuId;
        public String fileFormat;
        public String id;
        public String moduleId;
        public String position;
        public String houseId;
        public String roomId;
    }

    public static class VerifySlide {
        public String smallImg;
        public String bgImg;
        public int y;
    }

    public static class HouseNumnerVerifySlide extends VerifySlide {
        public String verifyId;
    }

    public static class CompleteHouseInfoHint {
        public boolean success;
        public String desc;
        public String reasonCode;
    }

    /**
     * The single constructor sets all three fields together, and there is no no-argument
     * constructor.
     */
    public static class ScrollPosition implements Serializable {
        public int scrollX;
        public int scrollY;
        public boolean scrollTop;

        public ScrollPosition(int scrollX, int scrollY, boolean scrollTop) {
            this.scrollX = scrollX;
            this.scrollY = scrollY;
            this.scrollTop = scrollTop;
        }
    }

    public static class ArticleCategory implements Serializable, IDisplay {
        public String desc;
        public String value;

        public ArticleCategory(String desc, String value) {
            this.desc = desc;
            this.value = value;
        }

        /**
         * Returns desc, so display code sees the description while value is never shown.
         */
        @Override
        public String getDisplayName() {
            return desc;
        }
    }

    public static class ArticleVXCode {
        public String wikiVXcode;
    }

    public static class PaycodeStatusBean {
        public String status;
    }

    public static class QuantifyDate implements Serializable {

        public String begin;
        public String end;
        public String desc;

        /**
         * Leaves desc null. Use the three-argument constructor when a description is needed.
         */
        public QuantifyDate(String begin, String end) {
            this.begin = begin;
            this.end = end;
        }

        public QuantifyDate(String begin, String end, String desc) {
            this.begin = begin;
            this.end = end;
            this.desc = desc;
        }
    }

    /**
     * children reuses CommonModel, so each child compares by id and displays its name.
     */
    public static class RegionCityIdsBean implements Serializable{

        public String id;
        public String name;
        public List<CommonModel> children;
    }

    public static class openHouseConfigBean implements Serializable{

        public String maintainSwitch;
        public int maxOwnerCount;
        public List<XYearOption> xYearOptions;
        public static class XYearOption {
            public String name;
            public String number;
        }
    }

    public static class DialDetailBean implements Serializable{
        public String id;
        public String name;
        public String phone;
        public String realPhone;
        public String publicId;
        public String dialType;

    }

    public static class publishFreezeBean implements Serializable{
        public String id;
        public boolean freeze;
        public String expireTime;
        public String expireTimeStr;
    }

    public static class CustomerConfig implements Serializable{
        public String currentTime;
        public boolean directReservePersonSms;
        public boolean onlineReservePersonSms;
        public boolean onlineReserveUserSms;
        public int onlineReservePushDelayMinute;
        public int onlineReservePushSecondDelayMinute;
        public boolean switchLeadEvaluate;
    }

    public static class DeleteNewHouseBean {
        public String id;
        public String operatorCompanyId;
        public String operatorCuid;
        public String operatorId;
        public String operatorName;
        public String operatorOrgId;
        /**
         * Typed as Object, so its runtime class depends on whatever fills it, and callers must
         * check the type before casting.
         */
        public Object operatorTime;
    }

    public static class PublishManageCount {
        public int apartmentSaleCount;
        public int apartmentRentCount;
        public int shopSaleCount;
        public int shopRentCount;
    }


    /**
     * Wraps a list of new-house items so the whole selection can be passed as one Parcelable. The
     * outer and item classes each keep their own writeToParcel and Parcel constructor in step.
     */
    public static class SelectNewHouseBean implements Serializable, Parcelable {
        public List<NewHouseItemBean> items;

        public static class NewHouseItemBean implements Serializable, Parcelable {

            /**
             * Written first in the parcel as a single byte, 1 for true and 0 for false.
             */
            public boolean isSelected;

            public String address;
            public String areaId;
            public String areaName;
            public double avgPrice;
            public double cash;
            public String cityCode;
            public String cityId;
            public String cityName;
            public String companyId;
            public long distributionEndDate;
            public long distributionStartDate;
            public String expandId;
            public String expandName;
            public double fixed;
            public String gardenId;
            public String id;
            public double latitude;
            public double longitude;
            public double maxPrice;
            public double maxRetio;
            public double minPrice;
            public double minRetio;
            public String pictureUrl;
            public String planId;
            public String projectType;
            public String promote;
            public String propertyTypes;
            public double recommend;
            public String regionId;
            public String regionName;
            public String registerName;
            public long releaseTime;
            public String sellAddress;
            public String sellStatus;
            public List<String> layoutsBedroomNum;

            /**
             * Reads fields in exactly the order writeToParcel writes them. In both places
             * layoutsBedroomNum sits between latitude and longitude, not where it is declared. A
             * new field needs its read and write inserted at the same position, or every later
             * value is read from the wrong bytes.
             */
            protected NewHouseItemBean(Parcel in) {
                // Any nonzero byte reads back as true, and writeToParcel only ever writes 1 or 0.
                isSelected = in.readByte() != 0;
                address = in.readString();
                areaId = in.readString();
                areaName = in.readString();
                avgPrice = in.readDouble();
                cash = in.readDouble();
                cityCode = in.readString();
                cityId = in.readString();
                cityName = in.readString();
                companyId = in.readString();
                distributionEndDate = in.readLong();
                distributionStartDate = in.readLong();
                expandId = in.readString();
                expandName = in.readString();
                fixed = in.readDouble();
                gardenId = in.readString();
                id = in.readString();
                latitude = in.readDouble();
                // Pairs with writeStringList. A null list is written as length -1 and comes back
                // null, and an empty list comes back empty.
                layoutsBedroomNum = in.createStringArrayList();
                longitude = in.readDouble();
                maxPrice = in.readDouble();
                maxRetio = in.readDouble();
                minPrice = in.readDouble();
                minRetio = in.readDouble();
                pictureUrl = in.readString();
                planId = in.readString();
                projectType = in.readString();
                promote = in.readString();
                propertyTypes = in.readString();
                recommend = in.readDouble();
                regionId = in.readString();
                regionName = in.readString();
                registerName = in.readString();
                releaseTime = in.readLong();
                sellAddress = in.readString();
                sellStatus = in.readString();
            }

            /**
             * Android rebuilds instances through this public static final CREATOR field.
             * SelectNewHouseBean also hands it to createTypedArrayList to rebuild its items.
             */
            public static final Creator<NewHouseItemBean> CREATOR = new Creator<NewHouseItemBean>() {
                @Override
                public NewHouseItemBean createFromParcel(Parcel in) {
                    return new NewHouseItemBean(in);
                }

                @Override
                public NewHouseItemBean[] newArray(int size) {
                    return new NewHouseItemBean[size];
                }
            };

            /**
             * Lets code build an item directly without a Parcel. Every field keeps its Java
             * default, such as false, 0, 0.0 or null, until assigned.
             */
            public NewHouseItemBean() {
            }

            @Override
            public int describeContents() {
                // 0 declares that the parcel holds no file descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The order of these writes defines the parcel layout that
                // NewHouseItemBean(Parcel) reads back. The long dates and doubles are written raw,
                // so a missing date reads back as 0, not null.
                dest.writeByte((byte) (isSelected ? 1 : 0));
                dest.writeString(address);
                dest.writeString(areaId);
                dest.writeString(areaName);
                dest.writeDouble(avgPrice);
                dest.writeDouble(cash);
                dest.writeString(cityCode);
                dest.writeString(cityId);
                dest.writeString(cityName);
                dest.writeString(companyId);
                dest.writeLong(distributionEndDate);
                dest.writeLong(distributionStartDate);
                dest.writeString(expandId);
                dest.writeString(expandName);
                dest.writeDouble(fixed);
                dest.writeString(gardenId);
                dest.writeString(id);
                dest.writeDouble(latitude);
                dest.writeStringList(layoutsBedroomNum);
                dest.writeDouble(longitude);
                dest.writeDouble(maxPrice);
                dest.writeDouble(maxRetio);
                dest.writeDouble(minPrice);
                dest.writeDouble(minRetio);
                dest.writeString(pictureUrl);
                dest.writeString(planId);
                dest.writeString(projectType);
                dest.writeString(promote);
                dest.writeString(propertyTypes);
                dest.writeDouble(recommend);
                dest.writeString(regionId);
                dest.writeString(regionName);
                dest.writeString(registerName);
                dest.writeLong(releaseTime);
                dest.writeString(sellAddress);
                dest.writeString(sellStatus);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the element count and then each item's own writeToParcel
            // output. A null list is written as -1 and comes back null from createTypedArrayList.
            dest.writeTypedList(items);
        }

        /**
         * Leaves items null until assigned.
         */
        public SelectNewHouseBean() {
        }


        protected SelectNewHouseBean(Parcel in) {
            // Rebuilds each element with NewHouseItemBean.CREATOR, so items comes back as an
            // ArrayList of new objects rather than the originals.
            items = in.createTypedArrayList(NewHouseItemBean.CREATOR);
        }

        public static final Creator<SelectNewHouseBean> CREATOR = new Creator<SelectNewHouseBean>() {
            @Override
            public SelectNewHouseBean createFromParcel(Parcel in) {
                return new SelectNewHouseBean(in);
            }

            @Override
            public SelectNewHouseBean[] newArray(int size) {
                return new SelectNewHouseBean[size];
            }
        };
    }

    public static class PublishedTabItem implements IDisplay, Serializable {
        public String title;
        public String bizType;
        public String roomType;
        public String count;

        public PublishedTabItem(String title, String bizType, String roomType, String count) {
            this.title = title;
            this.bizType = bizType;
            this.roomType = roomType;
            this.count = count;
        }

        @Override
        public String getDisplayName() {
            // Joins title and count with nothing between them, so title "Sale" and count "12" give
            // "Sale12". A null count adds the text "null", and title must not be null because
            // StringBuilder's String constructor rejects it.
            return new StringBuilder(title).append(count).toString();
        }
    }

    /**
     * Implements Cloneable so clone can copy it. All fields are Strings, so the copy shares the
     * same immutable String objects, and reassigning a field on one never changes the other.
     */
    public static class TaxItem implements Serializable, Cloneable {
        public String id;
        public String houseId;
        public String saveType;
        public String propertyType;
        public String area;
        public String purchasePeriod;
        public String uniqueEstate;
        public String totalFree;
        public String tax;
        public String deedTax;
        public String vat;
        public String applique;//附加税
        public String landAddedTax;
        public String registFee;//登记费

        public TaxItem() {

        }

        /**
         * Fills only the five amount fields. id, houseId and the other descriptive fields stay
         * null.
         */
        public TaxItem(String tax, String deedTax, String vat, String applique, String registFee) {
            this.tax = tax;
            this.deedTax = deedTax;
            this.vat = vat;
            this.applique = applique;
            this.registFee = registFee;
        }

        /**
         * Returns a field-by-field copy from Object.clone. That method throws
         * CloneNotSupportedException only for classes that do not implement Cloneable, so the
         * catch branch, which would return null, is not reached for TaxItem or its subclasses.
         */
        @Override
        public Object clone() {
            TaxItem o = null;
            try {
                o = (TaxItem) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return o;
        }
    }

    /**
     * Generic over the response payload, so one class carries the inherited upload fields with any
     * reply type. AudioFileResponse is one such payload.
     */
    public static class UploadAudioResult<T> extends UploadFileResult {
        public T response;
    }

    public static class UploadPicBean implements Serializable, IDisplay {
        public String url;

        public UploadPicBean(String url) {
            this.url = url;
        }

        /**
         * Returns null, so this bean offers no display text and is identified by url alone.
         */
        @Override
        public String getDisplayName() {
            return null;
        }
    }

    public static class UploadVideoBean implements Serializable, IDisplay {
        public String url;

        public UploadVideoBean(String url) {
            this.url = url;
        }

        /**
         * Returns null for the same reason as UploadPicBean, with only url stored.
         */
        @Override
        public String getDisplayName() {
            return null;
        }
    }

    public static class UploadAudioBean implements Serializable, IDisplay {
        public String url;
        public int playTime;

        public UploadAudioBean(String url, int playTime) {
            this.url = url;
            this.playTime = playTime;
        }

        /**
         * Also returns null. playTime is set together with url by the only constructor.
         */
        @Override
        public String getDisplayName() {
            return null;
        }
    }

    public static class AudioFileResponse {
        public boolean json;
        public boolean networkBroken;
        public boolean oK;
        public String error;
        public String address;
        public double duration;
        public boolean reqId;
        public String info;
    }

    /**
     * Holds a partner share as an int ratio. Unlike Partner below, it is only Serializable, not
     * Parcelable.
     */
    public static class SparePartner implements Serializable {
        public String id;
        public String partnerId;
        public int spareRatio;

        public SparePartner() {
        }

        public SparePartner(String id, String partnerId, int spareRatio) {
            this.id = id;
            this.partnerId = partnerId;
            this.spareRatio = spareRatio;
        }
    }

    /**
     * Goes into the parcel as id, partnerId and then disRatio as an int. The Parcel constructor
     * reads them back in that same order.
     */
    public static class Partner implements Serializable, Parcelable {
        public String id;
        public String partnerId;
        public int disRatio;

        public Partner() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.partnerId);
            dest.writeInt(this.disRatio);
        }

        protected Partner(Parcel in) {
            this.id = in.readString();
            this.partnerId = in.readString();
            this.disRatio = in.readInt();
        }

        public static final Parcelable.Creator<Partner> CREATOR = new Parcelable.Creator<Partner>() {
            @Override
            public Partner createFromParcel(Parcel source) {
                return new Partner(source);
            }

            @Override
            public Partner[] newArray(int size) {
                return new Partner[size];
            }
        };
    }

    /**
     * Prices are kept as Strings, so any arithmetic needs parsing first. Each accompanies entry is
     * a LeadAccompany carrying only a personId.
     */
    public static class LeadHouseV5 {
        public String id;
        public String leadId;
        public String houseId;
        public String roomId;
        public String name;
        public String houseState;
        public String houseType;
        public String layoutType;
        public String dataType;
        public String feedbackType;
        public String newId;
        public String publishId;
        public String sellId;
        public String rentPrice;
        public String salePrice;
        public ArrayList<LeadAccompany> accompanies;
    }

    public static class LeadFeedBack {
        public String feedback;

        public LeadFeedBack(String feedback) {
            this.feedback = feedback;
        }
    }

    public static class LeadAccompany {
        public String personId;

        public LeadAccompany(String personId) {
            this.personId = personId;
        }
    }

    public static class ShowMaintainHandleBean implements Serializable{
        public boolean reachLimit;//true-撤销被限制，false-正常
        public boolean permission;//true-取消权限，false-无取消权限
        public boolean qualifiedProcess;//true-可以处理，false-不能处理
    }

    public static class FocusGarden {
        /**
         * key : 32010450
         * count : 7
         */

        public String key;
        public String count;

    }

    /**
     * checkCount is a plain int, while the checked state of each child lives in that BuildItem's
     * own isChecked flag.
     */
    public static class SearchBuildingResult {
        public String id;
        public String name;
        public int checkCount;
        public List<BuildItem> children;
    }


    public static class SearchHistoryResult {
        public List<SearchHistorytem> topList;
        public List<SearchHistorytem> historyList;
    }

    public static class SearchHistorytem implements Serializable {
        public String buildingId;
        public String gardenId;
        public String buildingName;
        public String buildingUnitShowName;
        public String roomNo;
        public String gardenName;
        public String unitName;

        public SearchHistorytem() {
        }

        /**
         * Copies id, name, unitName and buildingUnitShowName from buildItem, which must not be
         * null. The garden values come from the arguments even though BuildItem has its own
         * gardenId, and roomNo stays null.
         */
        public SearchHistorytem(BuildItem buildItem, String gardenId, String gardenName) {
            this.gardenId = gardenId;
            this.gardenName = gardenName;
            this.buildingId = buildItem.id;
            this.buildingName = buildItem.name;
            this.unitName = buildItem.unitName;
            this.buildingUnitShowName = buildItem.buildingUnitShowName;
        }
    }

    /**
     * Acts both as a checkable entry through ICheckEntity and as a search key through
     * IBuildSearch. Display and search name both return name, and search identity combines id with
     * name.
     */
    public static class BuildItem implements ICheckEntity,IBuildSearch,Serializable {

        public String id;
        public String gardenId;
        public String name;
        /**
         * Private, unlike the other fields, so the check state is reached only through isChecked
         * and setChecked.
         */
        private boolean isChecked;

        public int familyCount;

        public String buildingName;
        public int highestFloor;
        public String unitName;
        public String unitRegisterName;
        public String buildingUnitShowName;
        public String buildingRegisterName;
        public int elevator;//有无电梯 1：无；2：有
        public double longitude;//经度
        public double latitude;//纬度
        public String subPropertyTypes;//楼盘子房产类型 1：普通住宅,2：公寓,3：别墅,4：商业,5：写字楼,6：其他

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        public String getBuildId() {
            return id;
        }

        @Override
        public String getBuildName() {
            return name;
        }

        @Override
        public boolean equalsBuild(IBuildSearch entity) {
            // Matches only when both id and name are equal. TextUtils.equals treats two nulls as
            // equal, so two items with null id and null name match. entity must not be null.
            return TextUtils.equals(this.id,entity.getBuildId())&&TextUtils.equals(this.name,entity.getBuildName());
        }

        /**
         * Any IBuildSearch implementation, not only BuildItem, can compare equal when id and name
         * match. Other objects fall back to Object.equals, which is identity. null fails
         * instanceof, so it reaches super.equals and gives false.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof IBuildSearch) {
                IBuildSearch other = (IBuildSearch) o;
                return equalsBuild(other);
            } else {
                return super.equals(o);
            }
        }

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    public static class MonthPrice {
        public String month;
        public long housePrice;
        public long valtavanPrice;
        public long transactionPrice;

        /**
         * Sets only month and valtavanPrice; housePrice and transactionPrice stay 0.
         */
        public MonthPrice(String month, long valtavanPrice) {
            this.month = month;
            this.valtavanPrice = valtavanPrice;
        }

        /**
         * Leaves month null and all three prices at 0.
         */
        public MonthPrice() {
        }
    }

    public static class MonthCount {
        public String month;
        public long count;
        /**
         * A Double, so it stays null unless assigned, and neither constructor sets it.
         */
        public Double avg;

        public MonthCount(String month, long count) {
            this.month = month;
            this.count = count;
        }

        public MonthCount() {
        }
    }


    public static class GardenTradeDetailChartItem {
        public String yearsAndMonth;
        /**
         * Both totals are Integer, so a month without data can hold null, and unboxing such a
         * value throws NullPointerException.
         */
        public Integer totalRent;
        public Integer totalSales;
    }

    public static class DummpyModel {
        public String title;
        public String desc;
        public String date;

        /**
         * Leaves date null.
         */
        public DummpyModel(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        public DummpyModel(String title, String desc, String date) {
            this.title = title;
            this.desc = desc;
            this.date = date;
        }
    }

    /**
     * Inherits getDisplayName from NameModel, so name is displayed. The constructor never sets
     * value, so it starts null.
     */
    public static class ValueModel extends NameModel {
        public String value;

        public ValueModel(String name) {
            super(name);
        }
    }

    /**
     * Has no fields, so an instance carries nothing but its type.
     */
    public static class PlainModel {

    }

    public static class NameModel implements IDisplay, Serializable {
        public String name;

        public NameModel(String name) {
            this.name = name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    public static class CommonResultModel {
        public String result;
    }



    /**
     * Declares no constructor, so both fields start null. Only name is used for display.
     */
    public static class KeyModel implements IDisplay, Serializable {
        public String key;
        public String name;

        @Override
        public String getDisplayName() {
            return name;
        }
    }

    /**
     * Equality and hash use only id, and name and code are ignored. Two codes with the same id
     * therefore count as one entry in equals-based lookups and hash collections.
     */
    public static class CommonModelCode implements IDisplay, Serializable, Parcelable {
        public String id;
        public String name;
        public String code;

        @Override
        public String getDisplayName() {
            return name;
        }

        /**
         * Returns name, which can be null when unset.
         */
        @Override
        public String toString() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel layout is id, name, code, and the Parcel constructor reads these in the
            // same order.
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.code);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            // The getClass comparison means a subclass instance never equals a CommonModelCode,
            // even with the same id.
            if (o == null || getClass() != o.getClass())
                return false;

            CommonModelCode that = (CommonModelCode) o;

            // A null-safe id comparison: ids match when both are null, or when both are non-null
            // and equal. For example, id "7" with name "A" equals id "7" with name "B".
            return !(id != null ? !id.equals(that.id) : that.id != null);

        }

        @Override
        public int hashCode() {
            // Returns 0 for a null id, which keeps hashCode consistent with equals, where two null
            // ids compare equal.
            return id != null ? id.hashCode() : 0;
        }

        protected CommonModelCode(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.code = in.readString();
        }

        public static final Parcelable.Creator<CommonModelCode> CREATOR = new Parcelable.Creator<CommonModelCode>() {
            @Override
            public CommonModelCode createFromParcel(Parcel source) {
                return new CommonModelCode(source);
            }

            @Override
            public CommonModelCode[] newArray(int size) {
                return new CommonModelCode[size];
            }
        };
    }

    /**
     * Compares and hashes by id alone, like CommonModelCode. leaf is carried through the parcel as
     * one byte after id and name.
     */
    public static class CommonModelLeaf implements IDisplay, Serializable, Parcelable {
        public String id;
        public String name;
        public boolean leaf;

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeByte(this.leaf ? (byte) 1 : (byte) 0);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            CommonModelLeaf that = (CommonModelLeaf) o;

            return !(id != null ? !id.equals(that.id) : that.id != null);

        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }

        protected CommonModelLeaf(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.leaf = in.readByte() != 0;
        }

        public static final Parcelable.Creator<CommonModelLeaf> CREATOR = new Parcelable.Creator<CommonModelLeaf>() {
            @Override
            public CommonModelLeaf createFromParcel(Parcel source) {
                return new CommonModelLeaf(source);
            }

            @Override
            public CommonModelLeaf[] newArray(int size) {
                return new CommonModelLeaf[size];
            }
        };
    }

    /**
     * Compares and hashes by id alone, and shows name both through getDisplayName and through
     * toString.
     */
    public static class CommonModel implements IDisplay, Serializable, Parcelable {
        public String id;
        public String name;

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        public CommonModel() {
        }

        /**
         * Sets only name, so id stays null. All instances made this way are equal to each other
         * under equals and share hash 0.
         */
        public CommonModel(String name) {
            this.name = name;
        }

        public CommonModel(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            CommonModel that = (CommonModel) o;

            // For example, CommonModel("1", "A") equals CommonModel("1", "B"), while
            // CommonModel("1", "A") and CommonModel("2", "A") differ.
            return !(id != null ? !id.equals(that.id) : that.id != null);

        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }

        /**
         * Reads id then name, mirroring writeToParcel.
         */
        protected CommonModel(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<CommonModel> CREATOR = new Parcelable.Creator<CommonModel>() {
            @Override
            public CommonModel createFromParcel(Parcel source) {
                return new CommonModel(source);
            }

            @Override
            public CommonModel[] newArray(int size) {
                return new CommonModel[size];
            }
        };
    }

    /**
     * Every field is supplied through the constructor, and there is no no-argument form.
     */
    public static class CancelReservationModel {
        public String id;
        public String reason;
        public String version;

        public CancelReservationModel(String id, String reason, String version) {
            this.id = id;
            this.reason = reason;
            this.version = version;
        }
    }

    public static class CommonIdReasonModel {
        public String id;
        public String cancelReason;

        public CommonIdReasonModel(String id, String cancelReason) {
            this.id = id;
            this.cancelReason = cancelReason;
        }
    }

    public static class CommonIdPicModel {
        public String id;
        public boolean withHousePicture;

        public CommonIdPicModel(String id, boolean withHousePicture) {
            this.id = id;
            this.withHousePicture = withHousePicture;
        }
    }

    public static class CommonIdModel {
        public String id;

        public CommonIdModel(String id) {
            this.id = id;
        }
    }

    public static class ItemsModel {
        public String items;
    }

    /**
     * Nests an ItemPageMode under the field body, so page rows are reached as body.items.
     */
    public static class BodyModel<T> {
        public ItemPageMode<T> body;

    }

    /**
     * Keeps its rows in data. ItemPageMode below keeps them in items and adds next and previous
     * page numbers and a start index.
     */
    public static class PageMode<T> {
        public int currentPage;
        public int pageCount;
        public int pageSize;
        public int recordCount;

        public List<T> data;
    }

    public static class ItemPageMode<T> {
        public boolean queryRecordCount;
        public int currentPageStartIndex;
        public int currentPage;
        public int recordCount;
        public int pageSize;
        public int pageCount;
        public int nextPage;
        public int previousPage;
        public List<T> items;
    }

    /**
     * Both bounds start at -1 rather than 0, so an untouched range can be told apart from one
     * explicitly set to 0.
     */
    public static class RegionModel implements Serializable {
        public int min = -1;
        public int max = -1;
    }

    //写字楼新增可经营类型
    public static class CommonKeyCountModel implements IDisplay,Serializable{
        public String id;
        public String name;
        public int keyCount;
        /**
         * Joins name and keyCount with nothing between them, so name "Shop" with keyCount 3 gives
         * "Shop3". A null name gives "null3".
         */
        @Override
        public String getDisplayName() {
            return name+keyCount;
        }
    }

    //楼盘字典搜索 新增钥匙
    public static class AddHouseKeyModel{
        public String state;
        public String storeId;
        public int keyDepositLimit;
        public String id;
        public String keyNumber;
        public String houseKeyOrgName;
        public String houseKeyOrgAddress;
    }

    //管家维护 是否可自行维护
    public static class MaintainByMyself implements Serializable{
        public List<String> mtLimitProperty;
        public int maintainLimitStoreCount;
        public boolean canRobMaintain;//true-可抢，false-不可抢
        public int mtMax;//我的维护房源总数
        public boolean mtRespSwitch;//true-开启，false-不开启
        public int mtFollow;//30天内跟进维护房源数
        public int mtCount;//我的维护数
        public int mtRespLimitHours;
        public boolean probationRestrict;//true-试用期给限制,false-试用期不受限制
        public List<String> mtRespLimitProperty;
        public String tips;
        public boolean mtSwitch;//true-开启，false-不开启
        public String maintainLimitHours;
        public boolean incubationRestrict;//true-孵化营专属限制楼盘,false-孵化营专属不限制楼盘
        public int mtComplete;//本月完成维护房源
    }

    public static class PunishPaymentBean {
        public String orderNo;
        public String paymentUrl;
        public String qrCode;
    }


    /**
     * Works both as an ImageProvider, whose getImgUrl returns url, and as a Parcelable. isSelect
     * travels as a byte after id, type and url.
     */
    public static class SurveyImageBean implements ImageProvider,Serializable,Parcelable{

        public String id;
        public String type;
        public String url;
        public boolean isSelect;

        @Override
        public String getImgUrl() {
            return url;
        }

        public SurveyImageBean(String url) {
            this.url = url;
        }

        public SurveyImageBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.type);
            dest.writeString(this.url);
            dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads id, type and url, then the selection byte, in the same order writeToParcel writes
         * them. Any nonzero byte counts as selected.
         */
        protected SurveyImageBean(Parcel in) {
            this.id = in.readString();
            this.type = in.readString();
            this.url = in.readString();
            this.isSelect = in.readByte() != 0;
        }

        public static final Parcelable.Creator<SurveyImageBean> CREATOR = new Parcelable.Creator<SurveyImageBean>() {
            @Override
            public SurveyImageBean createFromParcel(Parcel source) {
                return new SurveyImageBean(source);
            }

            @Override
            public SurveyImageBean[] newArray(int size) {
                return new SurveyImageBean[size];
            }
        };
    }

}
