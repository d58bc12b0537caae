/*
 * Lays out the rooms of a building as a list of floor rows, where each row lists its rooms. A
 * floor row and a room both implement IDisplay, so a picker can show the floor name and the room
 * number without knowing the concrete type.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.IDisplay;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomBean implements Serializable{


    public String id;
    public boolean showVerify;

    public ArrayList<RowsBean> rows;
    public ArrayList<String> cellIndex;

    public static class RowsBean implements Serializable,IDisplay {

        public String id;
        public String floorName;
        public String floorNum;
        public boolean isSelected;
        public ArrayList<RoomsBean> rooms;
        @Override
        public String getDisplayName(){
            return floorName;
        }

        public static class RoomsBean implements  Serializable,IDisplay {

            public String id;
            public String roomId;
            public String houseId;
            public String roomNumber;
            public String houseStatus;
            public int seq;
            public String registerName;
            @Override
            public String getDisplayName(){
                return roomNumber;
            }
        }
    }
}
