/*
 * Describes a share created by one person: its share id and mode, and the rent and sale rooms it
 * includes, each given by city and id.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

public class CreateShareBean implements Serializable {

    /**
     * personId : ff80818147d97cd003cb9e94adb300b0
     * shareId : 1544678311
     * shareMode : DD
     * newhouseList :
     * rentRoomList : [{"city":"BJS","id":"11b9144981cf5b5b01893931de500001"},{"city":"BJS","id":"11b9144981cf5b5b0189393222960002"}]
     * saleRoomList : [{"city":"BJS","id":"11b9144981cf5b5b01893931de500001"},{"city":"BJS","id":"11b9144981cf5b5b0189393222960002"}]
     */

    public String personId;
    public String shareId;
    public String shareMode;
    /**
     * newhouseList is a single String, unlike the rent and sale lists, which hold beans.
     */
    public String newhouseList;
    public List<RentRoomListBean> rentRoomList;
    public List<SaleRoomListBean> saleRoomList;

    public static class RentRoomListBean implements Serializable {
        /**
         * city : BJS
         * id : 11b9144981cf5b5b01893931de500001
         */

        public String city;
        public String id;

    }

    /**
     * Has the same fields as RentRoomListBean but is a separate type, so sale and rent entries
     * cannot be mixed in one typed list.
     */
    public static class SaleRoomListBean implements Serializable {
        /**
         * city : BJS
         * id : 11b9144981cf5b5b01893931de500001
         */

        public String city;
        public String id;

    }
}
