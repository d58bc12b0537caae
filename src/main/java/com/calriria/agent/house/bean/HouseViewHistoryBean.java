/*
 * One viewing-history entry, linking garden, house and room ids to an embedded listing item.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.service.bean.HouseListItemDto;

import java.io.Serializable;

public class HouseViewHistoryBean implements Serializable {

    public String brokerSource;
    public String creatorId;
    public String gardenId;
    public String houseId;
    public String id;
    public HouseListItemDto itemDto;
    public String roomId;

}
