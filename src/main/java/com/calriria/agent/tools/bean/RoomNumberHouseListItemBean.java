/*
 * Shows a HouseListItemDto by its room number: getDisplayName returns the inherited roomNum field
 * unchanged.
 */
package com.calriria.agent.tools.bean;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.service.bean.HouseListItemDto;

/**
 * @描述: 房号作为显示名称
 */

public class RoomNumberHouseListItemBean extends HouseListItemDto implements IDisplay{
    @Override
    public String getDisplayName() {
        return roomNum;
    }


}
