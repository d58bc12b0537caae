/*
 * Extra data attached to a chat message: an int type, user info under either field spelling, and
 * the sending platform.
 */
package com.calriria.agent.message.chat.bean;

public class MessagExtra {


    public int type;

    //兼容 userinfo、userInfo 两种字段名，优先取 userinfo
    public VoipInfo getUserInfo() {
        return userinfo == null ? userInfo : userinfo;
    }

    public VoipInfo userinfo;
    public VoipInfo userInfo;

    public String fromPlatform;
}
