/*
 * Holds one row of the conversation list: contact, avatar, time, unread count, latest text and
 * type codes. A row can be built empty, from explicit values, or from a MessageGroupItem, whose
 * newest time, count, content and type codes fill it.
 */
package com.calriria.agent.message.chat.bean;

import com.calriria.agent.message.bean.MessageModelWrapper;

import java.util.Objects;

public class IMConversation {

    public static final String CONVER_TYPE_MESSAGE = "QCHAT";
    public static final String ANSWER_TYPE_MESSAGE = "QFANSWER";

    public String id;
    public String contact; //客户的姓名
    public String headUrl;
    public Long dateCreated;
    public int unReadNum;
    public String recentMessage;
    public String phone;
    public String baseType;
    public String type;

    public boolean isBackLog;

    public IMConversation() {

    }

    public IMConversation(String contact, Long dateCreated, int unReadNum, String recentMessage, String baseType) {
        this.id = id;
        this.contact = contact;
        this.dateCreated = dateCreated;
        this.unReadNum = unReadNum;
        this.recentMessage = recentMessage;
        this.baseType = baseType;
    }

    /**
     * A null item gives a row with zero unread and a null time, text and types; contact and id are
     * never set by this constructor.
     */
    public IMConversation(MessageModelWrapper.MessageGroupItem data) {
        dateCreated = data == null ? null : data.newestTime;
        unReadNum = data == null ? 0 : data.count;
        recentMessage = data == null ? null : data.newestContent;
        baseType = data == null ? null : data.baseType;
        type = data == null ? null : data.type;
    }

    /**
     * Rows are equal when id, contact, time, unread count, latest text and both type codes match.
     * headUrl, phone and isBackLog are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IMConversation)) return false;
        IMConversation that = (IMConversation) o;

        return unReadNum == that.unReadNum &&
                Objects.equals(id, that.id) &&
                Objects.equals(contact, that.contact) &&
                Objects.equals(dateCreated, that.dateCreated) &&
                Objects.equals(recentMessage, that.recentMessage) &&
                Objects.equals(baseType, that.baseType) &&
                Objects.equals(type, that.type);
    }
}
