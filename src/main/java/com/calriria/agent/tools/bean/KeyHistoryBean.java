/*
 * One entry in a key's operation history, covering the operator, person, organization, key, house
 * and a description. Unlike the other key beans, it does not implement Serializable.
 */
package com.calriria.agent.tools.bean;

public class KeyHistoryBean {

    public String id;
    public String createTime;
    public String personId;
    public String personName;
    public String operatorId;
    public String operatorName;
    public String orgId;
    public String orgName;
    public String houseKeyId;
    public String keyNumber;
    public String state;
    public String desc;
    public String updateTime;
    public String createTimeStr;
    public String storeId;
    public String operatorOrgName;
    public String operatorType; // 操作类型
    public String operatorTypeDesc;
    public String houseId; // 房源ID
    public String roomId; // 房间ID
    public String gardenInfo; // 楼盘楼栋单元室号
    public String roomCode; // 分摊码
    public String keyPassWord; // 密码
    public String keyType; // 钥匙类型
    public String appGardenInfo; // app使用门牌号信息
    /**
     * A plain flag that defaults to false, kept next to the data fields.
     */
    public boolean showDescDetail;
}
