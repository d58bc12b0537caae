/*
 * Holds one published room with its prices, states and location, plus the facilities, evaluations
 * and interior and layout pictures that go with it. The nested facility, evaluation and picture
 * classes each carry a selected or checked flag, so the same objects can back editable lists.
 * PublishRoomForm holds lists of these same nested types. Pictures expose their thumbnail as the
 * image url through ImageProvider, and evaluations show their type description through IDisplay.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.model.CommonModelWrapper;

import java.io.Serializable;
import java.util.List;

public class PublishRoomDto implements Serializable {

    /**
     * id : 1b7b1cee-79ca-411d-9017-f8eed8b34f86
     * createTime : 1564127650000
     * publishDate : null
     * publishDateStr : null
     * propertyType : VILARMOR
     * updateDate : null
     * region : 110228
     * facilityList : [{"id":"3f90c83203f24aaf964ae9071af22aa9","type":"MICROWAVE","facility":"CENTRAL_AIR_CONDITIONER","facilityDesc":"中央空调"},{"id":"ac39f43fea1d42feb325cbab3add9a79","type":"BED","facility":"BED","facilityDesc":"床"},{"id":"d188b190b5bb422c8f12279ebf358ee2","type":"COOKER","facility":"GAS_STOVE","facilityDesc":"燃气"},{"id":"0c8fdc933b8349dfa406a9a6d14708c1","type":"BED","facility":"BED","facilityDesc":"床"},{"id":"0d005dc727cc492fa357aa9894f59610","type":"KITCHEN","facility":"KITCHEN_EQUIPMENT","facilityDesc":"厨具"},{"id":"645fab4d752345ca9dbcb0d880fd92af","type":"MICROWAVE","facility":"CENTRAL_AIR_CONDITIONER","facilityDesc":"中央空调"}]
     * indexPicture : null
     * rentType : PAY_M
     * houseLabels : null
     * cuId : 1001
     * houseState : null
     * publishInteriorPictureList : []
     * roomState : ROOM_VALID
     * bizType : null
     * unitPrice : 18000.35
     * publishPersonId : 20252
     * publishType : null
     * roomCodeLegalNumber : hu_20201615
     * goldenBooth : S
     * direction : SOUTH
     * decoration : DECORATION
     * paymentWay : PAY_1_3
     * upDownState : null
     * roomType : RT_ORDINARY
     * price : 18000
     */

    public String id;
    /**
     * Times are boxed Longs, so they can be null, as publishDate and updateDate are in the sample.
     */
    public Long createTime;
    public Long publishDate;
    public String publishDateStr;
    public String propertyType;
    public Long updateDate;
    public String region;
    public String indexPicture;
    public String lease;
    public String rentType;
    public List<String> houseLabels;
    public String cuId;
    public String houseState;
    public String roomState;
    public String bizType;
    /**
     * Prices stay strings, e.g. 18000.35 in the sample, so parse them before any arithmetic.
     */
    public String unitPrice;
    public String publishPersonId;
    public String publishType;
    public String roomCodeLegalNumber;
    /**
     * A CommonModel here, whereas PublishManagerHouseBean keeps goldenBooth as a String.
     */
    public CommonModelWrapper.CommonModel goldenBooth;
    public String direction;
    public String decoration;
    public String paymentWay;
    public String upDownState;
    public String roomType;
    public String price;
    public String title;
    public String gardenName;
    public String priceUnit;
    public String city;
    public String upDownStateDesc;
    public String buildArea;
    public String nearestMetro;
    public String cityName;
    public String unitPriceUnit;
    public String referTotalPrice;
    public String roomId;
    public String pattern;
    public String referUnitPrice;
    public String houseId;
    public String buildYearDesc;
    public String floor;
    public String businessArea;
    public String extraNetUrl;
    public List<CommonModelWrapper.CommonModel> allPaymentWayList;
    public List<CommonModelWrapper.CommonModel> allRentTypeList;
    public List<PublishFacilityDto> facilityList;
    public List<PublishEvaluationDto> publishEvaluationList;
    public List<PublishPictureDto> publishInteriorPictureList;
    public List<PublishPictureDto> publishLayoutPictureList;


    public boolean surveyHouse;

    public boolean showEditEvaluationBtn;//编辑评价配置

    public static class PublishEvaluationDto implements Serializable, IDisplay {

        public PublishEvaluationDto() {

        }

        /**
         * Argument order is type then description, the reverse of the assignment order below;
         * checked starts true for entries built by either constructor.
         */
        public PublishEvaluationDto(String type, String description) {
            this.description = description;
            this.type = type;
        }

        /**
         * id : ba4aff3c-2f5f-478c-afc5-09dba0092475
         * type : BUILDING
         * description : 购物方便，属于自住区,楼层高，离地铁近
         * cuId : 20001
         * createTime : 1564471296000
         * updateTime : 1564471296000
         * status : VALID
         * typeDesc : 业主荐语/楼盘评价
         * seq : null
         */
        public boolean checked = true;

        public String id;
        public String type;
        public String description;
        public String cuId;

        public Long createTime;

        public Long updateTime;

        public String status;
        public String typeDesc;
        /**
         * Boxed Integer, so a missing order stays null, as in the sample.
         */
        public Integer seq;
        public String publishRoomId;

        /**
         * Shows typeDesc rather than description, so a picker lists evaluation kinds; a null
         * typeDesc is returned as null.
         */
        @Override
        public String getDisplayName() {
            return typeDesc;
        }
    }


    public static class PublishFacilityDto implements Serializable {
        /**
         * id : 645fab4d752345ca9dbcb0d880fd92af
         * type : MICROWAVE
         * facility : CENTRAL_AIR_CONDITIONER
         * facilityDesc : 中央空调
         */

        public String id;
        public String type;
        public String facility;
        public String facilityDesc;

        /**
         * Starts false, so facilities begin unselected, unlike evaluations whose checked flag
         * starts true.
         */
        public boolean selected;


    }

    public static class PublishPictureDto implements Serializable, ImageProvider {
        public String id;
        public String url;
        public String thumbnail;
        /**
         * A boolean here, while the room-level indexPicture is a String.
         */
        public boolean indexPicture;
        public String pictureId;
        public boolean surveyImage;

        public String pictureType;
        public String pictureTypeDesc;
        public boolean selected;

        /**
         * Returns thumbnail, not url, so image views load the thumbnail; with no thumbnail set,
         * the result is null even when url is present.
         */
        @Override
        public String getImgUrl() {
            return thumbnail;
        }
    }


}
