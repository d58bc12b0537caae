/*
 * Groups the plain data holders used by the house screens, as static nested classes with public
 * fields and almost no behaviour. Callers read and write the fields directly, so an absent value
 * stays null, or 0 or false for primitive fields. The only behaviour is the ICheckEntity selection
 * flag on HouseEditInvalidRecord, the ImageProvider URL on EntrustImage, and constructors that
 * prefill HouseVerifyForm or copy an owner into OwnerSimpleDto. Larger holders such as
 * GardenPriceSchoolSurround, HouseDetailOwnerDto, HouseEntrust and HouseAllData are built by
 * nesting the smaller ones, so one object can carry a whole screen's data.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.ICheckEntity;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.service.bean.HouseDetailBean;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.PersonBean;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.util.List;

/**
 * 存放复杂模型的包装类
 */

public class HouseModelWrapper {

    /**
     * Identifies a verification in one of two ways: by verifyId alone, or by the houseId, roomId
     * and bizType triple. Whichever constructor is used, the fields it does not take stay null.
     */
    public static class HouseVerifyForm {
        public String verifyId;
        public String houseId;
        public String roomId;
        public String bizType;

        /**
         * Leaves every field null, for callers that assign the public fields themselves.
         */
        public HouseVerifyForm() {
        }

        /**
         * Sets only verifyId; houseId, roomId and bizType remain null.
         */
        public HouseVerifyForm(String verifyId) {
            this.verifyId = verifyId;
        }

        /**
         * Sets the house, room and business type; verifyId remains null.
         */
        public HouseVerifyForm(String houseId, String roomId, String bizType) {
            this.houseId = houseId;
            this.roomId = roomId;
            this.bizType = bizType;
        }
    }


    /**
     * Pairs summary figures with the detail rows in detailsDtoList. The counts and averages are
     * boxed types, so a missing figure reads as null rather than 0.
     */
    public static class GardenTradeDetailExcel {

        public Integer totalRent;
        public Integer totalSales;
        public Double rentAveragePrice;
        public Double saleAveragePrice;
        public List<GardenTradeDetailExcelItem> detailsDtoList;
    }

    /**
     * One trade row of the summary above. The prices and building value are Double and the date is
     * a Long, all nullable.
     */
    public static class GardenTradeDetailExcelItem {
        public String saleType;
        public String propertyName;
        public Double building;
        public Double transactionUnitPrice;
        public Long transactionDate;
        public Double totalTransactionPrice;
        public String salesmanName;
        public String transactionBranch;
    }

    /**
     * Holds month and year as strings; nothing here parses or range-checks them.
     */
    public static class MonthYear {
        public String month;
        public String years;
    }

    /**
     * Keeps each date twice: as a string (applyDate, auditDate) and as a long timestamp
     * (applyTimestamp, auditTimestamp). The long fields are primitives, so they read 0 when the
     * source did not set them.
     */
    public static class InvalidListItem {

        public String applyDate;
        public String applyReason;
        public String auditState;
        public String type;
        public String applyType;
        public String propertyName;
        public String auditDate;
        public String auditRemark;
        public String auditId;
        public String id;
        public long applyTimestamp;
        public long auditTimestamp;

    }

    /**
     * Several times come in pairs, a nullable Long (createTime, processTime, updateTime) next to a
     * ready-made string (createTimeStr and so on); the two are stored separately and nothing here
     * keeps them in step.
     */
    public static class ComplaintListItem {

        public String appealExplain;
        public Long appealRemainTime;
        public Long appealStopTime;
        public String becomplaintPersonName;
        public String billId;
        public String complaintExplains;
        public String complaintItemDesc;
        public String complaintItemName;
        public String complaintPersonName;
        public String complaintType;
        public String complaintTypeDesc;
        public String complaintTypeName;
        public Long createTime;
        public String createTimeStr;
        public String id;
        public String isXfRed;
        public Long lackAppealEvidenceDate;
        public Long lackEvidenceDate;
        public String number;
        public String processPersonName;
        public String processState;
        public String processStateDesc;
        public Long processTime;
        public String processTimeStr;
        public String typeDesc;
        public String typeName;
        public Long updateTime;
        public String updateTimeStr;
        public String xfInfo;
        public String xfRedStateName;
        public String xfRedTime;
        public String complaintBillId;

        /**
         * Primitive boolean, so it is false unless it is set explicitly.
         */
        public boolean fineXf;
    }

    /**
     * The house counts and average price are boxed, so null means no value rather than zero.
     */
    public static class SchoolGardenItem {
        public String id;
        public String name;
        public String coverUrl;
        public Integer rentHouseCount;
        public Integer saleHouseCount;
        public Double valtavanAvgPrice;
    }


    /**
     * Six month-price series, one half-year list and one full-year list for each of three scopes:
     * area, city and garden.
     */
    public static class GardenPriceHistory {
        public String cityName;
        public String regionName;
        public String gardenName;
        public List<CommonModelWrapper.MonthPrice> areaHalfYear;
        public List<CommonModelWrapper.MonthPrice> areaYear;
        public List<CommonModelWrapper.MonthPrice> cityHalfYear;
        public List<CommonModelWrapper.MonthPrice> cityYear;
        public List<CommonModelWrapper.MonthPrice> gardenHalfYear;
        public List<CommonModelWrapper.MonthPrice> gardenYear;
    }


    /**
     * Coordinates are nullable Doubles; rentCount, saleCount and houseCount are stored
     * independently, and nothing here derives one from the others.
     */
    public static class SurroundGardenItem {
        public String id;
        public String name;
        public String imageUrl;
        public Double latitude;
        public Double longitude;
        public Integer rentCount;
        public Integer saleCount;
        public Integer houseCount;
        public Double avgRent;
        public Double avgPrice;


    }

    /**
     * Combines price history, nearby gardens, rent and sale listings, school lists and POI groups
     * into one object, so a single response can fill all of these sections.
     */
    public static class GardenPriceSchoolSurround {
        public GardenPriceHistory priceGuidingDto;
        public List<SurroundGardenItem> aroundGardenDtos;
        public List<HouseListItemDto> rentHouseDtos;
        public List<HouseListItemDto> saleHouseDtos;

        public SchoolInfo schoolListDto;
        public List<GardenSurroundPoi> pointGroupDtos;
    }

    public static class SchoolItem {
        public String name;
        public String id;
        public String gardenCount;
        public String wapUrl;
        public String type;
        public String schoolLevel;
    }

    /**
     * Splits schools into junior and primary lists of the same SchoolItem type.
     */
    public static class SchoolInfo {
        public List<SchoolItem> juniorSchoolList;
        public List<SchoolItem> primarySchoolList;
    }

    public static class PoiItem {
        public String address;
        public String name;
        public Double lat;
        public Double lng;
        public String id;
        public String line;
        public String type;
    }

    /**
     * A named, typed group of points; each PoiItem in pointDtoList carries its own lat/lng and its
     * own type.
     */
    public static class GardenSurroundPoi {
        public String name;
        public List<PoiItem> pointDtoList;
        public String type;
    }

    /**
     * Selectable list entry: the ICheckEntity methods read and write the public isChecked field,
     * so setting the field directly and calling setChecked change the same state.
     */
    public static class HouseEditInvalidRecord implements ICheckEntity, Serializable {

        public Long followDate;
        public String followName;
        public String id;
        public String ownerId;
        public String ownerName;
        public String ownerPhone;

        public Long audioFilePlayTime;
        public String audioFileUrl;

        public boolean isChecked;

        /**
         * Returns the public isChecked field, which starts false.
         */
        @Override
        public boolean isChecked() {
            return isChecked;
        }

        /**
         * Writes straight into isChecked with no other side effect.
         */
        @Override
        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }

    public static class HouseEditInvalidDetailDto {
        public String departType;
        public String departTypeStr;
        public String brokerAuditRemark;
        public String brokerAuditType;
        public String houseStatus;
        public String propertyAppInfo;
        public String receiveId;
        public String rentReceivePerson;
        public String saleReceivePerson;
        public String type;
        public Long applyDate;
        public String surplusDate;
        public String applyReason;
        public String houseId;
    }

    public static class HouseEditInvalidEvidenceForm {
        public String type;
        public String content;
    }

    /**
     * receivePerson starts as true, so a form built without touching it carries true; a caller has
     * to set it to false explicitly.
     */
    public static class HouseEditInvalidAuditForm {
        public String id;
        public String auditType;
        public String auditRemark;
        public List<HouseEditInvalidEvidenceForm> evidenceForms;
        public boolean receivePerson = true;
    }

    /**
     * Evidence entries use the same HouseEditInvalidEvidenceForm type as the audit form, each one
     * a type plus its content.
     */
    public static class HouseEditInvalidForm {
        public List<HouseEditInvalidEvidenceForm> evidenceForms;
        public String departType;
        public String applyReason;
        public String type;
        public String houseId;
    }

    public static class TransferResourceHouseItemDto {

        public String buildingName;
        public String businessAreaName;
        public String complaintIng;
        public String gardenName;
        public String houseStatus;
        public String id;
        public String newReceiveDate;
        public String propertyType;
        public String roles;
        public String roomNumber;
        public String unitName;
    }

    /**
     * Primitive counts, so a result that did not set them reads 0.
     */
    public static class TransferResourceAcceptResultDto {

        public int successCustomerCount;
        public int successHouseRoleCount;
    }

    /**
     * customerCount, houseRoleCount and trLimitTime are primitives and default to 0;
     * defaultHandleType and personName default to null.
     */
    public static class TransferResourceDetailDto {

        public int customerCount;
        public int houseRoleCount;
        public String defaultHandleType;
        public String personName;
        public int trLimitTime;

    }

    /**
     * success is a primitive boolean and defaults to false, so an unset result reads as not
     * successful; reasonCode and desc carry the detail.
     */
    public static class PublishVaildResult {

        public boolean success;
        public String reasonCode;
        public String desc;
    }

    public static class ValtaVanHouseUrl {
        public String id;
        public String extraNetUrl;
    }

    /**
     * Base owner record; HouseDetailOwnerDto.OwnerExtDto extends it with the extra fields used by
     * OwnerSimpleDto.
     */
    public static class OwnerDto {

        public String areaCode;
        public String cardNumber;
        public Long createTime;
        public String creator;
        public String houseId;
        public String id;
        public String mobileTel;
        public String name;
        public String ownerSource;
        public String ownerType;
        public Double propertyRatio;
        public String real;
        public String renation;
        public String roomId;
        public String status;
        public String telExtension;
        public String territory;
        public Long updateTime;
    }

    public static class OwnerSimpleDto {
        public String ownerId;
        public String name;//姓名
        public String mobileTel;
        public String relationDesc;
        public String main;

        public OwnerSimpleDto() {
        }

        /**
         * Copies five fields from the extended owner; its id becomes ownerId. The argument must
         * not be null, because its fields are read with no check.
         */
        public OwnerSimpleDto(HouseDetailOwnerDto.OwnerExtDto ownerExtDto) {
            this.ownerId = ownerExtDto.id;
            this.name = ownerExtDto.name;
            this.mobileTel = ownerExtDto.mobileTel;
            this.relationDesc = ownerExtDto.relationDesc;
            this.main = ownerExtDto.main;
        }
    }

    /**
     * Has the same four fields as MaintainPersonInfo but is a separate type, so the two lists in
     * HouseDetailOwnerDto are not interchangeable.
     */
    public static class RolePersonInfo {
        public String roleName;  //角色
        public String name;      //姓名
        public String mobilePhone;//手机号
        public String roleClassName;
    }

    public static class MaintainPersonInfo {
        public String roleName;  //角色
        public String name;      //姓名
        public String mobilePhone;//手机号
        public String roleClassName;

    }

    /**
     * The show flags are Boolean objects, so null, true and false are three distinct states.
     * residueTimes is a primitive int and reads 0 when unset.
     */
    public static class HouseDetailOwnerDto {
        public List<OwnerExtDto> owners;
        public List<CommonModelWrapper.CommonModel> ownerRelations;
        public String showPhoneConfig;
        public Boolean overTimeLimit;
        public String dialOpen;
        public int residueTimes;
        public List<RolePersonInfo> rolePersonInfoList;
        public List<MaintainPersonInfo> maintainPersonInfoList;

        public Boolean showMaintainPersonInfoList;
        public Boolean showOwnerList;
        public Boolean showRolePersonInfoList;


        public List<CommonModelWrapper.CommonModel> ownerInvalidTypes;
        public Boolean matchTransferInvalidLimit;

        public Boolean showViewOwnerPhoneBtn;//是否展示查看业主手机号


        /**
         * Inherits every OwnerDto field, including id, which OwnerSimpleDto copies into its
         * ownerId.
         */
        public static class OwnerExtDto extends OwnerDto {
            public String main;//是否主业主
            public Double otherHouseCount;
            public String fromValtavan;
            public String relationDesc;
            public String realPhone;
        }
    }


    /**
     * Each part of the house detail sits in its own ReturnResult, so each part can succeed or fail
     * on its own. Callers check each result separately instead of assuming all are present.
     */
    public static class HouseAllData {
        public ReturnResult<HouseDetailBean> houseBeanResult;
        public ReturnResult<HouseDetailLazyBean> lazyResult;
        public ReturnResult<EntrustModuleInfo> houseEntrustResult;
        public ReturnResult<EntrustModuleConfigs> houseEntrustCfgResult;
        public ReturnResult<HouseDetailImage> houseImageResult;
        public ReturnResult<HouseSurveyConfig> houseSurveyConfigResult;
        public ReturnResult<String> entrustStatus;
        public ReturnResult<EntrustMenuBean> electronicMenu;
        public ReturnResult<HouseDetailConfig> houseConfigResult;
        public ReturnResult<ServiceModelWrapper.HouseCommentAll> houseCommentAll;
    }

    /**
     * Boolean flags such as hidePicture and surveyImage are boxed, so null is distinct from false.
     */
    public static class HouseImageDto implements Serializable {

        public String applyTime;
        public String checkTime;
        public Boolean hidePicture;
        public String imageName;
        public String pictureType;
        public String pictureTypeDesc;
        public Boolean surveyImage;
        public Boolean surveyPerson;
        public String surveyWay;
        public String uploadDate;
        public String uploadOrgName;
        public String uploadPersonId;
        public String uploadPersonName;
        public String uploadPersonPhone;
        public String url;
    }

    /**
     * Keeps interior pictures and layout images in two separate lists of the same HouseImageDto
     * type.
     */
    public static class HouseDetailImage implements Serializable {
        public List<HouseImageDto> interiorPictureDtoList;//内景图
        public List<HouseImageDto> layoutImageDtoList;//户型图
    }


    /**
     * Each control has its own list of strings; this class only stores the lists and does not
     * interpret their contents.
     */
    public static class EntrustItemOperator implements Serializable {
        public List<String> propertyUpdateBtn;          //物业资料上传按钮
        public List<String> propertySaveBtn;          //物业资料保存按钮
        public List<String> propertyImg;          //物业展示图片上传
        public List<String> deedCertificate;      //房产证上传按钮
        public List<String> deedType;             //房产类型选择框
        public List<String> year;                 //房产年份编辑框
        public List<String> deedNumber;           //房产证编辑框
        public List<String> legalQRCode;          //生成二维码
        public List<String> legalNumberPrefix;     //网签编号前缀
        public List<String> legalNumber;          //网签编号编辑框
        public List<String> legalValidTime;       //网签有效期
        public List<String> legalQRCodeCopy;      //复制二维码
        public List<String> legalQRCodeButton;    //二维码生成按钮
        public List<String> entrustUpdateBtn;    //委托资料上传按钮
        public List<String> entrustSaveBtn;    //委托资料保存按钮
        public List<String> idCardImg;   //身份证上传
        public List<String> idCard;       //身份证号
        public List<String> certificateType; //委托凭证类型
        public List<String> beginDate;     //委托开始日期
        public List<String> endDate; //委托结束日期
        public List<String> number;       //委托编号
        public List<String> entrustImg;   //委托书
        public List<String> companyName;       //委托公司
        public List<String> price;       //委托价格
    }

    /**
     * ImageProvider view of an entrust image; getImgUrl returns the full url, not thumbnailUrl.
     */
    public static class EntrustImage implements Serializable, ImageProvider {

        public String entrustId;
        public String id;
        public String type;
        public String url;
        public String thumbnailUrl;
        public CommonModelWrapper.CommonModel frontBack;
        public Long createTime;
        public Long updateTime;

        /**
         * Returns url as-is, which may be null.
         */
        @Override
        public String getImgUrl() {
            return url;
        }
    }

    /**
     * The three completeness flags are primitives that default to false. The three image lists
     * split images by purpose, and authorities carries the per-control lists from
     * EntrustItemOperator.
     */
    public static class EntrustInfo implements Serializable {

        public String roomId;
        public String houseId;
        public String id;
        public String number;
        public String beginDate;
        public String endDate;
        public String certificate;
        public String personId;
        public CommonModelWrapper.CommonModel state;
        public CommonModelWrapper.CommonModel type;
        public Double price; //委托价格
        public CommonModelWrapper.CommonModel complete;
        public CommonModelWrapper.CommonModel certificateType;  // 凭证类型
        public boolean numberAndImageComplete;//委托编号图片是否完善！
        public boolean certificateComplete;//委托凭证是否完善！
        public boolean propertyImageComplete;//销售委托书标签中property字段内容是否完善
        public Long createTime;
        public Long updateTime;
        public PersonBean entrustPerson;
        public String entrustTimeTips;
        public List<EntrustImage> entrustImageList;
        public List<EntrustImage> idCardImageList;
        public List<EntrustImage> propertyImageList;

        public EntrustItemOperator authorities;

    }

    /**
     * legalValidTime is a nullable Long, and legalValidTimeTips is a separate display string that
     * is not derived from it here.
     */
    public static class EntrustProperty implements Serializable {

        public CommonModelWrapper.CommonModel deedType;  //房产证类型
        public String year; // 房产证年份
        public String deedNumber;  //房产证号
        public boolean deedNumberFilled;//是否有完整的产权证！

        public String legalNumber; //网签编号
        public Long legalValidTime; //网签有效期
        public String legalValidTimeTips;//网签有效期
        public String legalQRCode; //网签二维码

    }

    //房源委托信息
    public static class HouseEntrust implements Serializable {

        /**
         * One property block is shared by both entrusts, while rent and sale each have their own
         * EntrustInfo, either of which may be null.
         */
        public EntrustProperty entrustProperty;

        public EntrustInfo rentEntrust;

        public EntrustInfo saleEntrust;

    }


    /**
     * Uses CharSequence instead of String, so either value can hold formatted text as well as a
     * plain String.
     */
    public static class PriceSpanItem {
        public CharSequence priceAGG;
        public CharSequence price;
    }

    public static class PriceSpan {
        public PriceSpanItem rent;
        public PriceSpanItem sale;
    }

    /**
     * price and priceFluctuation are nullable Doubles; time is a string with no parsing here.
     */
    public static class ChangePriceRecord implements Serializable {

        public String type;
        public Double price;
        public Double priceFluctuation;
        public String time;
        public String personName;
        public String content;
    }
}
