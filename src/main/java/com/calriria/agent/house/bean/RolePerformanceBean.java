/*
 * Holds the performance data of the follow-up roles on a house: sale and rent figures, one ratio
 * record each for sale and for rent, and the list of people holding each role. Every type here is
 * only Serializable, so the whole graph is written by Java serialization. Any field added to these
 * classes must itself be serializable.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description: 跟进角色业绩实体bean
 */


public class RolePerformanceBean implements Serializable {

    /**
     * id :
     * ownerCuId :
     * rente :
     * rented :
     * sale :
     * saled :
     * saleHouseRatio : {"id":"","houseId":"","ownerCuId":"","personId":"","ratio":0,"maxRatio":0,"minRatio":0}
     * rentHouseRatio : {"id":"","houseId":"","ownerCuId":"","personId":"","ratio":0,"maxRatio":0,"minRatio":0}
     */

    public String id;
    public String ownerCuId;
    public String rente;
    public String rented;
    public String sale;
    public String saled;
    public HouseRatioBean saleHouseRatio;
    public HouseRatioBean rentHouseRatio;
    /**
     * Declared as a List, so the concrete list placed here must be serializable for the outer bean
     * to serialize.
     */
    public List<RolesBean> roles;


    /**
     * One person in a follow-up role. It nests its role descriptor as RoleDtoBean.
     */
    public static class RolesBean implements Serializable {
        /**
         * id :
         * ownerCuId :
         * roleId :
         * roleName :
         * roleDto : {"id":"","name":"","leaf":true}
         * orgName :
         * roleDate :
         * receiveType :
         * roleIsLeave :
         * role :
         * sale :
         * rent :
         * count : 0
         * endTime :
         * phone :
         */

        public String id;
        public String ownerCuId;
        public String roleId;
        public String roleName;
        public RoleDtoBean roleDto;
        public String orgName;
        public String roleDate;
        public String receiveType;
        public String roleIsLeave;
        public String role;
        public String sale;
        public String rent;
        /**
         * Kept as a String even though the sample payload above shows a number. Code that reads it
         * has to parse it.
         */
        public String count;
        public String endTime;
        public String startTime;
        public String phone;
        public String avatar;

        /**
         * A small role descriptor with id, name and a nullable leaf flag.
         */
        public static class RoleDtoBean implements Serializable {
            /**
             * id :
             * name :
             * leaf : true
             */

            public String id;
            public String name;
            public Boolean leaf;
        }
    }


    /**
     * The split ratio record for either sale or rent. ratio is a String, while the bounds are
     * nullable Doubles.
     */
    public static class HouseRatioBean implements Serializable {
        /**
         * id :
         * houseId :
         * ownerCuId :
         * personId :
         * ratio :
         * maxRatio : 0
         * minRatio : 0
         */

        public String id;
        public String houseId;
        public String ownerCuId;
        public String personId;
        public String roomId;
        public String saleRentType;
        public String ratio;
        /**
         * The bounds are boxed Doubles, so they stay null when the payload leaves them out. A
         * comparison against ratio needs ratio parsed first and a null check on the bound.
         */
        public Double maxRatio;
        public Double minRatio;
        public Boolean edit;
        public Boolean show;
    }
}
