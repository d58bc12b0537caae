/*
 * Gathers the data needed to complete a house's entrust modules: a houseId plus optional sale,
 * rent, exclusive, identity, property and house-code sections. The property, sale/rent and
 * house-code sections, and each ProxyIdentity, have a constructor that copies from the matching
 * EntrustModuleInfo dto, picking the fields to send and converting dto images into
 * EntrustImageFrom lists. Every section carries a private category fixed at "PAPER". Fields a
 * constructor does not copy stay null until the caller sets them.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.util.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 委托模块完成需要的实体
 */
public class EntrustModuleFromInfo {
    /**
     * 必传字段
     **/
    public String houseId;

    /**
     * 选填字段
     **/
    public EntrustModuleSaleRentFrom saleEntrust;
    /**
     * The exclusive variants reuse EntrustModuleSaleRentFrom, so they are filled the same way as
     * the plain sale and rent sections.
     */
    public EntrustModuleSaleRentFrom saleEntrustExclusive;
    public EntrustModuleSaleRentFrom rentEntrust;
    public EntrustModuleSaleRentFrom rentEntrustExclusive;
    public EntrustModuleIdentityFrom identity;
    public EntrustModulePropertyFrom property;
    public EntrustModuleHouseCodeFrom houseCode;


    /**
     * 房产信息
     */
    public static class EntrustModulePropertyFrom implements Serializable {
        public String id;
        public String houseId;
        public String roomId;
        /**
         * Private and never assigned anywhere in this file, so it stays "PAPER" for every
         * instance; the other sections behave the same.
         */
        private String category = "PAPER";

        public String deedType;
        public String year;//年份
        public String number;//权证号
        public String recordDate;
        public String propertyType;
        public String buildArea;
        /**
         * A primitive double: the dto constructor never sets it, so it stays 0 there, and only
         * initData copies it.
         */
        public double roomArea;
        public String commonProperty;
        public String propertyRightYear;
        public String regionSimple;
        public String landPlotNumber;

        public ArrayList<EntrustImageFrom> images;


        public EntrustModulePropertyFrom() {
        }

        /**
         * Takes recordDate from the dto's recordDateStr; id and roomArea are not copied.
         */
        public EntrustModulePropertyFrom(EntrustModuleInfo.EntrustModulePropertyDto propertyDto) {
            this.houseId = propertyDto.houseId;
            this.roomId = propertyDto.roomId;
            this.deedType = propertyDto.deedType;
            this.year = propertyDto.year;
            this.regionSimple = propertyDto.regionSimple;
            this.number = propertyDto.number;
            this.buildArea = propertyDto.buildArea;
            this.commonProperty = propertyDto.commonProperty;
            this.propertyType = propertyDto.propertyType;
            this.recordDate = propertyDto.recordDateStr;
            this.propertyRightYear = propertyDto.propertyRightYear;

            // images is set only when ArrayUtils.isEmpty reports the dto images as non-empty;
            // otherwise it stays null rather than becoming an empty list.
            if (!ArrayUtils.isEmpty(propertyDto.images)) {
                ArrayList<EntrustImageFrom> froms = new ArrayList<>();
                for (ImageProvider image : propertyDto.images) {
                    // Each image must actually be an EntrustUploadBean, or this cast throws
                    // ClassCastException.
                    EntrustUploadBean imageProvider = (EntrustUploadBean) image;
                    EntrustImageFrom imageFrom = new EntrustImageFrom(imageProvider.id, imageProvider.url, imageProvider.fixedUrl);
                    // Every converted image gets imgSize "-w800x600"; the EntrustImage-based
                    // constructor used for identities does not set it.
                    imageFrom.imgSize = "-w800x600";
                    froms.add(imageFrom);
                }
                this.images = froms;
            }
        }

        /**
         * Overwrites only the deed, year, number, record date, property type, area and right-year
         * fields, reading recordDate rather than recordDateStr. A null dto leaves the object
         * unchanged. houseId, roomId, regionSimple, commonProperty and images keep their values.
         */
        public void initData(EntrustModuleInfo.EntrustModulePropertyDto dto) {
            if (dto != null) {
                this.deedType = dto.deedType;
                this.year = dto.year;
                this.number = dto.number;
                this.recordDate = dto.recordDate;
                this.propertyType = dto.propertyType;
                this.buildArea = dto.buildArea;
                this.roomArea = dto.roomArea;
                this.propertyRightYear = dto.propertyRightYear;

            }

        }


    }

    public static class EntrustImageFrom extends EntrustUploadBean implements Serializable, ImageProvider {
        public String position;

        public EntrustImageFrom(String id, String url, String fixedUrl) {
            // This overload passes an empty string to the EntrustUploadBean constructor, then sets
            // id, url and fixedUrl itself; position stays null.
            super("");
            this.id = id;
            this.url = url;
            this.fixedUrl = fixedUrl;
        }

        public EntrustImageFrom(EntrustModuleInfo.EntrustImage image) {
            // Passes image.url to the superclass and also copies position, which the other
            // constructor leaves null.
            super(image.url);
            this.id = image.id;
            this.url = image.url;
            this.fixedUrl = image.fixedUrl;
            this.position = image.position;
        }

    }

    /**
     * 证件信息
     */
    public static class EntrustModuleIdentityFrom implements Serializable {
        public String houseId;
        private String category = "PAPER";
        public ArrayList<ProxyIdentity> identities;

        /**
         * The only constructor, so an identity section always needs a houseId and an identities
         * list. The list is stored by reference, not copied.
         */
        public EntrustModuleIdentityFrom(String houseId, ArrayList<ProxyIdentity> identities) {
            this.houseId = houseId;
            this.identities = identities;
        }
    }

    public static class ProxyIdentity implements Serializable {
        public String id;
        public String houseId;
        public String roomId;
        public String ids;
        private String category = "PAPER";

        public String type;
        public String certificateType;
        public String name;
        public String number;
        public String updatedAt;
        public ProxyIdentity proxyIdentity;

        public ArrayList<EntrustImageFrom> images;
        public ArrayList<EntrustImageFrom> proxyImages;

        public String identityId;

        public ProxyIdentity(EntrustModuleInfo.EntrustModuleIdentityDto identityDto) {
            this.certificateType = identityDto.certificateType;
            this.houseId = identityDto.houseId;
            this.id = identityDto.id;
            this.name = identityDto.name;
            this.number = identityDto.number;
            this.roomId = identityDto.roomId;
            // type takes the same value as certificateType, so the two start equal.
            this.type = identityDto.certificateType;

            //本人信息
            this.proxyIdentity = identityDto.proxyIdentity;

            // Identity images go through the EntrustImage constructor, which keeps position;
            // proxyImages is never filled here.
            if (!ArrayUtils.isEmpty(identityDto.images)) {
                ArrayList<EntrustImageFrom> froms = new ArrayList<>();
                for (EntrustModuleInfo.EntrustImage imageProvider : identityDto.images) {
                    EntrustImageFrom imageFrom = new EntrustImageFrom(imageProvider);
                    froms.add(imageFrom);
                }
                this.images = froms;
            }

        }

        public ProxyIdentity() {
        }
    }

    /**
     * 出售/出租
     */
    public static class EntrustModuleSaleRentFrom implements Serializable {
        public String id;
        public String houseId;
        public String roomId;
        private String category = "PAPER";
        public String number;
        public String level;

        public String beginDate;
        public String endDate;
        public String price;
        public String type;
        public ArrayList<EntrustImageFrom> images;


        public EntrustModuleSaleRentFrom() {

        }

        /**
         * Copies number, level, price and the two date strings; id, houseId, roomId and type stay
         * null.
         */
        public EntrustModuleSaleRentFrom(EntrustModuleInfo.EntrustModuleSaleRentDto entrust) {
            this.number = entrust.number;
            this.level = entrust.level;
            this.price = entrust.price;
            this.endDate = entrust.endDateStr;
            this.beginDate = entrust.beginDateStr;

            // Same conversion as the property section: each image must be an EntrustUploadBean,
            // and an empty source leaves images null.
            if (!ArrayUtils.isEmpty(entrust.images)) {
                ArrayList<EntrustImageFrom> froms = new ArrayList<>();
                for (ImageProvider image : entrust.images) {
                    EntrustUploadBean imageProvider = (EntrustUploadBean) image;
                    EntrustImageFrom imageFrom = new EntrustImageFrom(imageProvider.id, imageProvider.url, imageProvider.fixedUrl);
                    imageFrom.imgSize = "-w800x600";
                    froms.add(imageFrom);
                }
                this.images = froms;
            }

        }
    }

    /**
     * 房钥信息
     */
    public static class EntrustModuleHouseCodeFrom implements Serializable {

        public String id;
        public String houseId;
        public String roomId;
        public String qrCode;
        private String category = "PAPER";

        public String houseCode;
        public String validTime;
        public String fixedQrCode;
        public String excludeId;

        public EntrustModuleHouseCodeFrom() {

        }

        /**
         * Takes validTime from validTimeStr; id, fixedQrCode and excludeId stay null.
         */
        public EntrustModuleHouseCodeFrom(EntrustModuleInfo.EntrustModuleHouseCodeDto houseCodeDto) {
            this.houseCode = houseCodeDto.houseCode;
            this.houseId = houseCodeDto.houseId;
            this.roomId = houseCodeDto.roomId;
            this.validTime = houseCodeDto.validTimeStr;
            this.qrCode = houseCodeDto.qrCode;
        }
    }


}
