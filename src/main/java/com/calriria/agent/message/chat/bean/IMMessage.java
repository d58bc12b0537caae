/*
 * Holds one chat message's payload: an int type, text, an optional house card, a public-account
 * card and optional user, phone-request, phone-reply and transfer parts. The house card and public
 * card are reached through accessors named Hosue and ChatPublic.
 */
package com.calriria.agent.message.chat.bean;

import com.calriria.agent.service.bean.HouseMessage;
import com.calriria.agent.service.bean.ReplyPhone;

public class IMMessage {

    private int type;

    private String message;

    private HouseMessage house;

    private QChatPublic assist;

    /**
     * Prefers the private userinfo and falls back to the public userInfo when userinfo is null.
     */
    public VoipInfo getUserInfo() {
        return userinfo == null ? userInfo : userinfo;
    }

    private VoipInfo userinfo;

    /**
     * Writes only userinfo, so after a non-null set the getter returns that value whatever
     * userInfo holds.
     */
    public void setUserInfo(VoipInfo userInfo) {
        this.userinfo = userInfo;
    }

    public VoipInfo userInfo;

    public RequestPhone requestPhone;

    public ReplyPhone replyPhone;

    public IMTransferResource transferResource;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HouseMessage getHosue() {
        return house;
    }

    public void setHosue(HouseMessage hosue) {
        this.house = hosue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public QChatPublic getChatPublic() {
        return assist;
    }

    public void setChatPublic(QChatPublic chatPublic) {
        this.assist = chatPublic;
    }
}
