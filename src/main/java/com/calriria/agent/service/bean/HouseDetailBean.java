/*
 * Holds the full detail of a house listing and answers role and display questions about it for the
 * current user. Role checks compare the ids in the RolePersonBean fields (maintainer, sale and
 * rent receivers, entrusters) with the logged-in user from ServiceComponentUtil. Their results
 * therefore depend on who is logged in when they are called. Formatting methods turn price, rent,
 * property type and room counts into display strings. They return an empty string when the source
 * is missing or, for prices, not positive; the room layout always prints. State checks compare
 * houseStateDto.id with HouseState constant names.
 */
package com.calriria.agent.service.bean;

import android.text.TextUtils;

import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.PropertyTypeSubclassEnum;
import com.calriria.agent.common.util.MathUtils;
import com.calriria.agent.service.qenum.HouseState;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

public class HouseDetailBean implements Serializable {

    public String propertyRegDate;
    public String operationDetail;
    public Integer bargainerCount;
    public String roomId;
    public Integer xYear;
    public String floorSeq;
    public String houseClassification;
    public CommonModelWrapper.CommonModel houseClassificationDto;
    public String livingStatus;
    public Double advicePrice;
    public Integer openRoom;
    public Integer compartment;
    public boolean busurveySwitch;
    public EntrustAgentBean entrustAgent;
    public Integer liftCount;
    public String piece;
    public String updatePersonId;
    public String floorName;
    public Double isSublet;
    public String unitName;
    public Double buildArea;
    public boolean recordContract;
    public Double roomArea;
    public int balcony;
    public String primaryDegree;
    public Double price;
    public Double rent;
    public String id;
    public Double assessPrice;
    public String houseId;
    public Double deposit;
    /**
     * Primitive counts default to 0 when not set. getFormatHouseNoBalcony prints these four, and
     * balcony above is left out.
     */
    public int bedRoom;
    public int livingRoom;
    public int bathRoom;
    public int kitchen;
    public String vrModelUrl;
    public Double tradeMoney;
    public Integer familyCount;
    public String floorId;
    public String floorLocation;
    public String floorMax;
    public Double rentUnitPrice;
    public String facility;
    public String buildingLongitude;
    public boolean concern;
    public boolean jobRange;
    public Double saleUnitPrice;
    public String buildingId;
    public String roomNumber;
    public String regionName;
    public String buildingLatitude;
    public String remarkPersonId;
    public String roomCode;
    public String housingCondition;
    public CommonModelWrapper.CommonModel rentalMethodDto;
    public CommonModelWrapper.CommonModel propertyTypeDto;
    public CommonModelWrapper.CommonModel housingConditionDto;
    public CommonModelWrapper.CommonModel commonPropertyDto;
    public CommonModelWrapper.CommonModel rentTypeDto;
    public CommonModelWrapper.CommonModel salesTypeDto;
    public CommonModelWrapper.CommonModel propertyStateDto;
    public CommonModelWrapper.CommonModel propertyTypeParentDto;
    public CommonModelWrapper.CommonModel houseStateDto;
    public CommonModelWrapper.CommonModel cityDto;
    public CommonModelWrapper.CommonModel listingWayDto;
    public CommonModelWrapper.CommonModel roomStructuralDto;
    public CommonModelWrapper.CommonModel decorationDto;
    public CommonModelWrapper.CommonModel directionDto;
    public CommonModelWrapper.CommonModel heatingModeDto;
    public CommonModelWrapper.CommonModel roomPatternDto;
    public CommonModelWrapper.CommonModel uniqueEstateDto;
    public CommonModelWrapper.CommonModel leaseDto;
    public CommonModelWrapper.CommonModel permissionDto;
    public RolePersonBean keyPerson;
    public RolePersonBean maintainPerson;
    public RolePersonBean rentEnturstPerson;
    public RolePersonBean rentReceive;
    public RolePersonBean saleEnturstPerson;
    public RolePersonBean saleReceive;
    public RolePersonBean surveyPerson;
    public RolePersonBean exclusivePerson;
    /**
     * Each entry is an EvaluationInfoBean, so it brings that class's Parcel support along.
     */
    public List<EvaluationInfoBean> houseRoomComments;

    public Double originalPrice;
    public boolean isQuickSale;
    public String referTotalPrice;
    public String referUnitPrice;
    public String propertyNo;

    public List<CommonModelWrapper.CommonModel> facilityDtoList;


    public String updatedAt;
    public String gardenId;
    public String buildingName;
    public String gardenLatitude;
    public String gardenName;
    public String gardenLongitude;
    public String geographicAreaId;
    //出售代理协议画像结果 和租房代理协议画像
    public String saleCheckStatus;
    public String rentCheckStatus;

    public Double transferFee;
    public Double guaranteeDeposit;
    public Double mortgageArrears;
    public Boolean nearMetro;
    public String mortgagBank;
    public String tradedCompaniesType;
    public String tradedCompaniesName;
    public String inputPersonId;
    public String saleAddedRemark;
    public String lastFollowTime;
    public String livingStatusName;
    public String isNew;
    public String newReceiveDate;
    public String rentalMethod;
    public String purchaseTime;
    public String middleDegree;
    public String respCategory;
    public String areaName;
    public String roomCategoryPersonId;
    public String businessName;
    public String commonPattern;
    public String legalQRCode;
    public String provinceCode;
    public String registerName;
    public String vrCoverUrl;
    public boolean vrSurvey;

    /**
     * True only when a maintainer is present and has a non-empty id; a maintainer object with a
     * blank id counts as none.
     */
    public boolean hasmainTainPerson() {
        if (maintainPerson != null && !TextUtils.isEmpty(maintainPerson.id))
            return true;
        return false;
    }

    /**
     * Compares with the login user id. TextUtils.equals counts two nulls as equal, so a maintainer
     * with a null id matches whenever the login id is null too.
     */
    public boolean isMaintainPerson() {
        if (maintainPerson != null && TextUtils.equals(maintainPerson.id, ServiceComponentUtil.getLoginUserId()))
            return true;
        return false;
    }

    /**
     * A missing receiver is replaced by an empty string rather than null, so it matches only an
     * empty login id, not a null one. A match on either the sale or the rent receiver is enough.
     */
    public boolean isReceivePerson() {
        if (TextUtils.equals(ServiceComponentUtil.getLoginUserId(), saleReceive == null ? "" : saleReceive.id)
                || TextUtils.equals(ServiceComponentUtil.getLoginUserId(), rentReceive == null ? "" : rentReceive.id)
        ) {
            return true;
        }
        return false;
    }

    /**
     * Sale entrustment is checked first, then rent. Either one whose complete id is exactly YES
     * makes the result true, and a missing complete model counts as not complete.
     */
    public boolean isEntrustComplete() {
        if (saleEnturstPerson != null && saleEnturstPerson.complete != null && TextUtils.equals(saleEnturstPerson.complete.id, "YES")) {
            return true;
        } else if (rentEnturstPerson != null && rentEnturstPerson.complete != null && TextUtils.equals(rentEnturstPerson.complete.id, "YES")) {
            return true;
        }
        return false;
    }

    /**
     * Presence check only: a non-null entruster with an empty id still counts as absent.
     * hasRentEntrustPerson below applies the same rule to rent.
     */
    public boolean hasSaleEntrustPerson() {
        if (saleEnturstPerson != null && !TextUtils.isEmpty(saleEnturstPerson.id))
            return true;
        return false;
    }

    public boolean hasRentEntrustPerson() {
        if (rentEnturstPerson != null && !TextUtils.isEmpty(rentEnturstPerson.id))
            return true;
        return false;
    }

    /**
     * Unlike isMaintainPerson, this reads the whole login user and returns false when none is
     * available, so a null entruster id cannot match a missing user.
     */
    public boolean isSaleEntrustPerson() {
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (saleEnturstPerson != null && loginUser != null && TextUtils.equals(saleEnturstPerson.id, loginUser.id))
            return true;
        return false;
    }

    public boolean isRentEntrustPerson() {
        LoginUser loginUser = ServiceComponentUtil.getLoginUser();
        if (rentEnturstPerson != null && loginUser != null && TextUtils.equals(rentEnturstPerson.id, loginUser.id))
            return true;
        return false;
    }

    /**
     * Empty when price is null, zero or negative; otherwise the number from
     * MathUtils.getPrettyNumber followed by the 万元 unit.
     */
    public String getFormatSalePrice() {
        StringBuffer salePrice = new StringBuffer();
        if (price != null && price > 0) {
            salePrice.append(MathUtils.getPrettyNumber(price));
            salePrice.append("万元");
        }
        return salePrice.toString();
    }

    public String getFormatRentPrice() {
        StringBuffer rentPrice = new StringBuffer();
        // Pattern # prints no fraction digits, and the rent is rounded first, so 3500.6 becomes
        // 3501元/月 and 3500.4 becomes 3500元/月.
        DecimalFormat df = new DecimalFormat("#");
        if (rent != null && rent > 0) {
            rentPrice.append(df.format(Math.round(rent)));
            rentPrice.append("元/月");
        }
        return rentPrice.toString();
    }

    /**
     * Looks up the subclass enum by the property type id. An unknown id or a missing dto leaves
     * the result empty instead of failing.
     */
    public String getFormatPropertyType() {
        StringBuilder propertyTypeStr = new StringBuilder();
        if (propertyTypeDto != null && !TextUtils.isEmpty(propertyTypeDto.id)) {
            PropertyTypeSubclassEnum purposeEnum = PropertyTypeSubclassEnum.getEnumById(propertyTypeDto.id);
            if (purposeEnum != null)
                propertyTypeStr.append(purposeEnum.getDesc());
        }
        return propertyTypeStr.toString();
    }

    /**
     * True for the SALE, RENT and RENT_SALE states, matched by enum name against houseStateDto.id;
     * a null dto gives false.
     */
    public boolean isYouXiao() {
        return (houseStateDto != null && (TextUtils.equals(houseStateDto.id, HouseState.SALE.name()) || TextUtils.equals(houseStateDto.id, HouseState.RENT.name())
                || TextUtils.equals(houseStateDto.id, HouseState.RENT_SALE.name())));
    }

    /**
     * Same name matching as isYouXiao, for COMPANY_SALED only.
     */
    public boolean isCompanySaled() {
        return houseStateDto != null && TextUtils.equals(houseStateDto.id, HouseState.COMPANY_SALED.name());
    }


    /**
     * 格式化户型  1室1厅1卫1厨
     */
    public String getFormatHouseNoBalcony() {
        // Every count is printed, zeros included, and balcony is left out. For example, bedRoom 3,
        // livingRoom 2, bathRoom 1 and kitchen 1 give 3室2厅1卫1厨.
        StringBuffer tag = new StringBuffer();
        tag.append(bedRoom);
        tag.append("室");
        tag.append(livingRoom);
        tag.append("厅");
        tag.append(bathRoom);
        tag.append("卫");
        tag.append(kitchen);
        tag.append("厨");
        return tag.toString();
    }

    /**
     * Shared shape for every role reference on the house. The role checks above read its id, and
     * isEntrustComplete reads complete.
     */
    public static class RolePersonBean implements Serializable {
        public String id;
        public String name;
        public String mobile;


        public List<BusinessCardDataBean> mainGarden;
        public List<BusinessCardDataBean> businessArea;
        public Integer bargainerCount;
        public CommonModelWrapper.CommonModel complete;


        public String headUrl;
        public OrgBaseDtoBean orgBaseDto;
        public String receiveType;//	是	string	接待类型	        RECEIVE->    接待，RECEIVE_PLACE->场勘接待
        public String houseKeyId;//	否	string	钥匙id
        public String houseKeyOrgName;//	否	string	钥匙所在的店
        public String beginTime;//	否	string	开始时间
        public String endTime;//	否	string	结束时间
        public String keyNumber;//	否	string	钥匙编号
        public String createTime;//	否	string	创建时间
        public String keyHistoryId;//	否	string	钥匙履历id
        public String roleIsLeave;
        public String receiveSaleType;//	是	string	接待类型	SELL->买卖了解， RENT->租赁了解
        public String createTimeString;//	是	string	创建时间文字	例：今天 09:00
        public CommonModelWrapper.CommonModel keyType;

        /**
         * This is the only declared constructor, so code that calls new must give a name and a
         * bargainer count; other fields stay null.
         */
        public RolePersonBean(String name, Integer bargainerCount) {
            this.name = name;
            this.bargainerCount = bargainerCount;
        }
    }

    public static class EntrustAgentBean implements Serializable {
        public String ourCompany;
        public String houseCodeId;
        public String agentType;
        public String name;
        public String beginDate;
        public String endDate;
        public String id;
        public String reminderDay;
    }

    /**
     * Reference to one target, such as an entry of mainGarden or businessArea on a RolePersonBean.
     */
    public static class BusinessCardDataBean implements Serializable {
        public String targetId;
        public String createdAt;
        public String updatedAt;
        public String creatorId;
        public String type;
        public String targetName;

    }

    /**
     * Organization of a role person, held in RolePersonBean.orgBaseDto; its coordinates are kept
     * as strings.
     */
    public static class OrgBaseDtoBean implements Serializable {
        public String name;
        public String city;
        public String latitude;

        public String id;
        public String phone;
        public String longitude;
    }


}
