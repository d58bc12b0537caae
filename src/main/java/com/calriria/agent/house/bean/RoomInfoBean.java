/*
 * A flat record describing one room. Areas are held as doubles and the room counts as ints, while
 * the price fields are kept as Strings.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class RoomInfoBean implements Serializable {


    public String id;
    public double buildArea;
    public double roomArea;
    public String buildingId;
    public int seq;
    public int livingRoom;
    public int bedRoom;
    public int bathRoom;
    public int balcony;
    public int kitchen;
    public String roomNumber;
    public String floorId;
    public String floorName;
    public int floorNum;
    public String gardenId;

    /**
     * Two lock flags sit next to the two area values. They are plain booleans and default to
     * false.
     */
    public boolean lockBuildArea;
    public boolean lockRoomArea;
    public String direction;
    public String roomPattern;
    public String decoration;
    public String propertyType;
    /**
     * Prices stay as text, so any calculation has to parse them first.
     */
    public String quoteStartPrice;
    public String quoteEndPrice;
    public String marketUnitPrice;
    public String marketTotalPrice;
    public String roomCode;
}
