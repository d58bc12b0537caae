/*
 * Groups everything shown for one auction house: its listing record, the garden address, its
 * images and its contact entries. Every listing value is kept as a String, including prices,
 * areas, counts and status codes, so any arithmetic or numeric comparison needs an explicit parse
 * by the caller. Each part is carried by its own nested type.
 */
package com.calriria.agent.service.bean;

import com.calriria.agent.common.callback.ImageProvider;

import java.io.Serializable;
import java.util.List;

public class AuctionHouseDetailBean implements Serializable {

    /**
     * Core listing record; it stays null until assigned, so readers should check it before
     * reaching into its fields.
     */
    public AuctionHouseDtoBean auctionHouseDto;
    public String gardenAddress;
    public List<AuctionHouseImageDtosBean> auctionHouseImageDtos;
    /**
     * Contact entries, each pairing display text with a phone number.
     */
    public List<AuctionContactBean> content;

    /**
     * Shares most of its field names with AuctionHouseListItemDto, so a field added to one shape
     * often needs the same change in the other.
     */
    public static class AuctionHouseDtoBean implements Serializable {

        public String geographicRegionId;
        public String areaName;
        public String floorId;
        public String floorNum;
        public String buildArea;
        public String dealUnitPrice;
        public String buildingName;
        public String dealPrice;
        public String endTime;
        public String applyCount;
        public String startTimeStr;
        public String direction;
        public String city;
        public String school;
        public String startTime;
        public String id;
        public String floorName;
        public String geographicAreaId;
        public String auctionStatus;
        public String decoration;
        public String coverPicture;
        public String dwellStatus;
        public String kitchen;
        public String bathRoom;
        public String remark;
        public String buildingId;
        public String necessaryData;
        public String regionName;
        public String livingRoom;
        public String cityId;
        public String maxFloorNum;
        public String gardenName;
        public String bedRoom;
        public String roomNumber;
        public String auctionNumberStatus;
        public String startPrice;
        public String endTimeStr;
        public String bidCount;
        public String price;
        public String gardenId;
        public String buildYear;
        public String status;
        public String unitName;
        public String roomId;

        public String propertyType;
        public String roomPattern;
        public String ownerCuId;
        public String roomCode;

        public String propertyTypeParent;
    }

    /**
     * Image entries handed to image-loading code through ImageProvider, which reads only url; the
     * other fields are metadata carried alongside it.
     */
    public static class AuctionHouseImageDtosBean implements ImageProvider {

        public String id;
        public String seq;
        public String type;
        public String state;
        public String url;
        public String auctionHouseId;
        public String ownerCuId;
        public String createdat;
        public String updatedat;

        /**
         * Returns url unchanged, so a null or empty url reaches the image consumer as is.
         */
        @Override
        public String getImgUrl() {
            return url;
        }
    }

    /**
     * The content field here is unrelated to the outer content list, which holds instances of this
     * class.
     */
    public static class AuctionContactBean implements Serializable {
        public String content;
        public String phone;

    }
}
