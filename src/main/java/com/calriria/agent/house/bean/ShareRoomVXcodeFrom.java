/*
 * The request fields for a share code: page type, channel, agent, city, shared id and room.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

public class ShareRoomVXcodeFrom implements Serializable {

    public String bizType;//分享的页面：ROOM房号、HOUSE房源
    public String shareMode;//分享的渠道: WeChat微聊、Moments朋友圈
    public String personId;//经纪人ID
    public String city;//城市缩写
    public String shareId;//分享的ID : 房号ID、房源ID
    public String   roomId;

    /**
     * The parameters come in a different order from the field declarations: roomId comes first and
     * bizType last. Since all six are Strings, a swapped argument still compiles.
     */
    public ShareRoomVXcodeFrom(String roomId,String shareMode, String shareId, String personId, String city, String bizType) {
        this.roomId        = roomId;
        this.shareMode     = shareMode;
        this.shareId       = shareId;
        this.personId      = personId;
        this.city          = city;
        this.bizType       = bizType;
    }

    public ShareRoomVXcodeFrom() {

    }
}
