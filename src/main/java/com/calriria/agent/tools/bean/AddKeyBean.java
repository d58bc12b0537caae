/*
 * Serializable key record with its id, number, state, berth, organization name and string
 * timestamps.
 */
package com.calriria.agent.tools.bean;

import java.io.Serializable;

public class AddKeyBean implements Serializable{

    public String berthId;
    public String createTime;
    public String houseKeyOrgName;
    public String id;
    public String keyNumber;
    public String state;
    public String updateTime;
}
