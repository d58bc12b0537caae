/*
 * Serializable key and count pair for one data-board figure; the count is kept as text.
 */
package com.calriria.agent.core.bean;

import java.io.Serializable;

public class BoardAgentBrokersData implements Serializable {
    //key=MSG_CENTER_AGENT_ENTER 经纪人入职数
    public String count;
    public String key;



}
