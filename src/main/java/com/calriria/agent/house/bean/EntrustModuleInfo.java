/*
 * Holds the entrust detail for one house, split into sale and rent halves. The basic entrust,
 * property right, house code and identity document data each come wrapped in an EntrustModuleDto,
 * which pairs a typed info payload with display and edit flags. The electronic entrust data sits
 * in plain ElectronicEntrustDto fields. Image lists throughout use EntrustImage, which inherits
 * the URL choice of EntrustUploadBean.getImgUrl. The boolean summary flags are plain fields that
 * nothing here computes, so they stay false until assigned. Most nested DTOs are non-static inner
 * classes, so creating one with new needs an enclosing EntrustModuleInfo instance.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.ArrayList;

public class EntrustModuleInfo implements Serializable {

    // 出售委托基本信息APP001有权限的展示
    public EntrustModuleDto<EntrustModuleSaleRentDto> saleEntrust;
    // 出租委托基本信息APP001有权限的展示
    public EntrustModuleDto<EntrustModuleSaleRentDto> rentEntrust;
    // 出售产权信息APP002有权限的展示
    public EntrustModuleDto<EntrustModulePropertyDto> saleProperty;
    // 出租产权信息APP002有权限的展示
    public EntrustModuleDto<EntrustModulePropertyDto> rentProperty;
    // 出售房源编码APP003有权限的展示
    public EntrustModuleDto<EntrustModuleHouseCodeDto> saleHouseCode;
    // 出租房源编码APP003有权限的展示
    public EntrustModuleDto<EntrustModuleHouseCodeDto> rentHouseCode;
    // 出售房源人员证件信息APP004有权限的展示
    public EntrustModuleDto<ArrayList<EntrustModuleIdentityDto>> saleIdentities;
    // 出租房源人员证件信息APP004有权限的展示
    public EntrustModuleDto<ArrayList<EntrustModuleIdentityDto>> rentIdentities;
    // 出售电子委托信息
    public ElectronicEntrustDto saleElectronicEntrust;
    // 出租电子委托信息
    public ElectronicEntrustDto rentElectronicEntrust;


    public boolean rentEntrustBaseEmpty;//出租信息标记都为为空
    public boolean saleEntrustBaseEmpty;//出售信息标记都为为空
    public boolean saleEmpty;//出售委托信息段都为空
    public boolean rentEmpty;//出租委托信息段都为空

    public boolean allEmpty; // 出售、出租信息和产权信息都为空

    public boolean saleHouseCodeEmpty;//出售房源编码为空
    public boolean rentHouseCodeEmpty;//出租房源编码为空


    /**
     *出售/出租房源编号信息
     */
    public class EntrustModuleHouseCodeDto implements Serializable {

        public String houseId;

        public String id;

        public String qrCode;
        public String checkState;
        public String houseCode;
        // 无二维码时，显示主营
        public AgentEntrust firstAgent;
        public String roomId;
        /**
         * secondAgent and thirdAgent share the AgentEntrust type of firstAgent. Nothing here
         * orders or limits the three, and each stays null unless assigned.
         */
        public AgentEntrust secondAgent;
        public AgentEntrust thirdAgent;
        public String validTime;
        public String fixedQrCode;
        public String checkStateStr;
        public String uploadTimeStr;
        public String tips;
        public String validTimeStr;
        public UploadPersonDto uploadPerson;

        public ArrayList<EntrustImage> images;
    }

    /**
     * 电子委托信息
     */
    public class ElectronicEntrustDto implements Serializable{
        public String id;
        public String entrustId;
        public boolean entrustPerson;
        public boolean electronicSigning;
        public String electronicTip;
    }

    /**
     * 代理人信息
     */
    public class AgentEntrust implements Serializable {
        public String agentType;
        public String ourCompany;
        public String personName;
        public String beginDate;
        public String houseCodeId;
        public String personId;
        public String endDate;
        public String id;
        public String name;
        public ArrayList<CommonModelWrapper.AgentAttachment> agentAttachments;
        /**
         * This is a boxed Integer, so a missing value stays null rather than 0, and unboxing it
         * into an int throws NullPointerException.
         */
        public Integer agentDays;
    }

    /**
     * 出售/出租基本房源信息
     */
    public class EntrustModuleSaleRentDto implements Serializable {
        public String id;
        public String type;
        public String checkStateStr;
        public String tips;
        // 委托价格
        public String price;
        public String priceStr;
        // 委托类型
        public String level;

        public String houseId;
        // 委托截止日期
        public String endDate;
        // 1. 展示两个时间: 起始时间beginDateStr-endDateStr
        // 2. 展示一个时间: 截止日期endDateStr
        // 3. 不展示时间
        public String beginDateStr;
        public String endDateStr;
        // 当beginDate不为0，则说明有起始时间，需要展示起始时间和截止时间双时间
        public String beginDate;
        // 委托号
        public String number;
        public ArrayList<EntrustImage> images;
        /**
         * uploadTime is a primitive long that defaults to 0. Nothing in this class derives
         * uploadTimeStr from it, so each needs its own value.
         */
        public long uploadTime;
        public String uploadTimeStr;
        public UploadPersonDto uploadPerson;
    }

    public class EntrustModulePropertyDto implements Serializable {
        public String id;
        public String checkStateStr;
        public String number;
        // 产权类型
        public String propertyType;
        public String propertyTypeStr;
        // 房屋所在地
        public String regionSimple;
        // 权证号
        public String landPlotNumber;
        // 房屋面积
        public String roomAreaStr;
        /**
         * roomArea is a primitive double and reads 0.0 when absent. buildArea is a String, so
         * arithmetic on the build area needs parsing first.
         */
        public double roomArea;
        // 计入面积
        public String buildAreaStr;
        public String buildArea;
        // 土地性质
        public String deedType;
        public String year;
        // 产权年限
        public String propertyRightYear;
        public String commonPropertyStr;
        // 公摊
        public String commonProperty;
        public String recordDateStr;
        public String recordDate;
        public ArrayList<EntrustImage> images;

        public String houseId;

        public String roomId;

        public long uploadTime;
        public String uploadTimeStr;
        public UploadPersonDto uploadPerson;
    }

    /**
     * 房源人员证件信息
     */
    public class EntrustModuleIdentityDto implements Serializable {
        public String id;
        /**
         * Reuses the ProxyIdentity type of EntrustModuleFromInfo, so any change to that class also
         * changes the shape of this DTO.
         */
        public EntrustModuleFromInfo.ProxyIdentity proxyIdentity;
        public String checkState;
        public ArrayList<EntrustImage> images;

        // 证件时间
        public String certificateDate;

        public String houseId;
        public String certificateType;
        public String roomId;
        public String name;
        public long uploadTime;
        public String number;
        public String uploadTimeStr;
        public String address;
        public String certificateDateStr;
        public String certificateTypeStr;
        public String checkStateStr;
        public UploadPersonDto uploadPerson;
    }

    /**
     * Unlike the inner DTOs above, this is a static nested class, so it can be created without an
     * EntrustModuleInfo instance. The sale, property, house code and identity DTOs all share it.
     */
    public static class UploadPersonDto implements Serializable{
        public String id;
        public String number;
        public String companyId;
        public String createdAt;
        public String name;
        public boolean manager;
        public String personId;
        public String phone;
        public String photoUrl;
        public String companyName;
        public String orgId;
        public String orgName;
        public String positionId;
        public String positionName;
    }


    /**
     * Inherits getImgUrl from EntrustUploadBean, so an image resolves to fixedUrl first, then url
     * with the size suffix, then the local path. The extra fields hold house, room, target and
     * module ids next to the image.
     */
    public static class EntrustImage extends EntrustUploadBean implements Serializable{
        public String houseId;
        public String type;
        public String roomId;
        public String targetId;
        public String position;
        public String moduleId;

        public EntrustImage() {
            super();
        }

        public EntrustImage(String path) {
            super(path);
        }
    }

    /**
     * Generic wrapper shared by every module field above. T is the payload type, such as
     * EntrustModuleSaleRentDto for entrust info or ArrayList<EntrustModuleIdentityDto> for
     * identities, and all the boolean flags default to false until set.
     */
    public class EntrustModuleDto<T> implements Serializable {
        public boolean show;
        // wrote代表是否有数据展示
        public boolean wrote;
        public boolean canEdit;
        public T info;

        public boolean canDownload;
        public boolean showImg;
        public boolean showNumber;
        public boolean showAddress;

    }
}
