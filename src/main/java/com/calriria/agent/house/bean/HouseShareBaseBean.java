/*
 * Flat house summary for sharing, holding location, layout, price and state. The fields are public
 * and also exposed through plain getters and setters, so both routes read and write the same
 * state.
 */
package com.calriria.agent.house.bean;

public class HouseShareBaseBean {

    /**
     * Latitude and longitude fields below are Strings; nothing in this class parses or validates
     * them.
     */
    public String areaName;
    /**
     * Room counts, buildArea, price and rent are primitive ints, so a value that is not set reads
     * 0 rather than null.
     */
    public int balcony;
    public int bathRoom;
    public int bedRoom;
    public int buildArea;
    public String buildingId;
    public String buildingLatitude;
    public String buildingLongitude;
    public String buildingName;
    public String businessName;
    public String coverImage;
    public String floorNum;
    public String floorSeq;
    public String gardenId;
    public String gardenLatitude;
    public String gardenLongitude;
    public String gardenName;
    public String houseId;
    public String houseState;
    public String houseStateDesc;
    public String id;
    public int kitchen;
    public int livingRoom;
    public String maxFloor;
    /**
     * price and rent are separate ints set independently; nothing here derives one from the other
     * or checks either one.
     */
    public int price;
    public String propertyType;
    public String propertyTypeDesc;
    public String regionName;
    public int rent;
    public String roomId;
    public String roomNumber;
    public String toward;
    public String towardName;
    public String uniqueEstate;
    public String unitName;
    public int xYear;

    /**
     * Each accessor below only returns or assigns its field, with no validation or conversion.
     */
    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getBalcony() {
        return balcony;
    }

    public void setBalcony(int balcony) {
        this.balcony = balcony;
    }

    public int getBathRoom() {
        return bathRoom;
    }

    public void setBathRoom(int bathRoom) {
        this.bathRoom = bathRoom;
    }

    public int getBedRoom() {
        return bedRoom;
    }

    /**
     * Accepts any int, including negative values; callers enforce any range themselves.
     */
    public void setBedRoom(int bedRoom) {
        this.bedRoom = bedRoom;
    }

    public int getBuildArea() {
        return buildArea;
    }

    public void setBuildArea(int buildArea) {
        this.buildArea = buildArea;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingLatitude() {
        return buildingLatitude;
    }

    public void setBuildingLatitude(String buildingLatitude) {
        this.buildingLatitude = buildingLatitude;
    }

    public String getBuildingLongitude() {
        return buildingLongitude;
    }

    public void setBuildingLongitude(String buildingLongitude) {
        this.buildingLongitude = buildingLongitude;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getFloorNum() {
        return floorNum;
    }

    /**
     * floorNum, floorSeq and maxFloor are Strings, so comparing floors numerically requires
     * parsing them first.
     */
    public void setFloorNum(String floorNum) {
        this.floorNum = floorNum;
    }

    public String getFloorSeq() {
        return floorSeq;
    }

    public void setFloorSeq(String floorSeq) {
        this.floorSeq = floorSeq;
    }

    public String getGardenId() {
        return gardenId;
    }

    public void setGardenId(String gardenId) {
        this.gardenId = gardenId;
    }

    public String getGardenLatitude() {
        return gardenLatitude;
    }

    public void setGardenLatitude(String gardenLatitude) {
        this.gardenLatitude = gardenLatitude;
    }

    public String getGardenLongitude() {
        return gardenLongitude;
    }

    public void setGardenLongitude(String gardenLongitude) {
        this.gardenLongitude = gardenLongitude;
    }

    public String getGardenName() {
        return gardenName;
    }

    public void setGardenName(String gardenName) {
        this.gardenName = gardenName;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseState() {
        return houseState;
    }

    public void setHouseState(String houseState) {
        this.houseState = houseState;
    }

    public String getHouseStateDesc() {
        return houseStateDesc;
    }

    public void setHouseStateDesc(String houseStateDesc) {
        this.houseStateDesc = houseStateDesc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getKitchen() {
        return kitchen;
    }

    public void setKitchen(int kitchen) {
        this.kitchen = kitchen;
    }

    public int getLivingRoom() {
        return livingRoom;
    }

    public void setLivingRoom(int livingRoom) {
        this.livingRoom = livingRoom;
    }

    public String getMaxFloor() {
        return maxFloor;
    }

    public void setMaxFloor(String maxFloor) {
        this.maxFloor = maxFloor;
    }

    public int getPrice() {
        return price;
    }

    /**
     * No rounding or unit change happens here; the int is stored exactly as given.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public String getPropertyTypeDesc() {
        return propertyTypeDesc;
    }

    public void setPropertyTypeDesc(String propertyTypeDesc) {
        this.propertyTypeDesc = propertyTypeDesc;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public int getRent() {
        return rent;
    }

    public void setRent(int rent) {
        this.rent = rent;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getToward() {
        return toward;
    }

    public void setToward(String toward) {
        this.toward = toward;
    }

    public String getTowardName() {
        return towardName;
    }

    public void setTowardName(String towardName) {
        this.towardName = towardName;
    }

    public String getUniqueEstate() {
        return uniqueEstate;
    }

    public void setUniqueEstate(String uniqueEstate) {
        this.uniqueEstate = uniqueEstate;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * getxYear and setxYear follow the JavaBeans pattern for a property whose second letter is
     * uppercase, so bean tools map them to the property xYear.
     */
    public int getxYear() {
        return xYear;
    }

    public void setxYear(int xYear) {
        this.xYear = xYear;
    }
}
