/*
 * Serializable notice about a maintenance assignment for a house. It holds the title, house id and
 * details, read status, and the creator's name, phone and organization.
 */
package com.calriria.agent.message.bean;

import java.io.Serializable;

public class BeAssignMaintainBean implements Serializable{
    public String title;
    public String houseId;
    /**
     * 房源信息
     */
    public String houseInfo;

    /**
     *     状态
     *     0、 未读
     *     1、 已读
     */
    public String status;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 创建人
     */
    public String createPerson;
    public String createPersonCell;

    public String createPersonOrg;

}
