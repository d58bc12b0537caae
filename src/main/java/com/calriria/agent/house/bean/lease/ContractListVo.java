/*
 * One row of the contract list: ids, number, sign status with a description, creation time, and
 * the property's garden, building and room.
 */
package com.calriria.agent.house.bean.lease;

public class ContractListVo {
    public String id;
    public String houseId;
    public String number;
    public KeyValueVo signStatus;
    public String desc;
    public String createTime;
    //楼盘信息 小区/楼栋/房间号
    public String gardenName;
    public String buildingName;
    public String roomNumber;
    public String roomId;

}
