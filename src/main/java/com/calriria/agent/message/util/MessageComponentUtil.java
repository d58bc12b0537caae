/*
 * Builds a per-user SharedPreferences key from the logged-in user id and a tag, and stores or
 * reads one RecentMsgItem under it through SharedPreferencesUtils. With no login the key is null,
 * and reads then return null without touching storage.
 */
package com.calriria.agent.message.util;

import android.text.TextUtils;

import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.service.util.ServiceComponentUtil;

public class MessageComponentUtil {

    /**
     * The key is userId_tag_recentItem, so user "42" with tag "chat" gives "42_chat_recentItem".
     */
    public static String getMesssageTodoKey(String hisTag){
        String personId= ServiceComponentUtil.getLoginUserId();
        if(TextUtils.isEmpty(personId)) return null;
        StringBuffer stringBuffer=new StringBuffer(personId);
        stringBuffer.append("_").append(hisTag).append("_").append("recentItem");

        return stringBuffer.toString();
    }

    public static void saveRentMessage(String hisTag,MessageModelWrapper.RecentMsgItem todoEntity) {
        SharedPreferencesUtils.saveObject(getMesssageTodoKey(hisTag),todoEntity);
    }

    public static MessageModelWrapper.RecentMsgItem getRecentMessage( String hisTag) {
        String key=getMesssageTodoKey(hisTag);
        if(TextUtils.isEmpty(key)) return null;
        MessageModelWrapper.RecentMsgItem entity = null;
        try {
            // Any exception while reading or converting the stored value is swallowed, and null is
            // returned.
            entity = SharedPreferencesUtils.get(getMesssageTodoKey(hisTag), new MessageModelWrapper.RecentMsgItem());
        } catch (Exception e) {
        }
        return entity;
    }



}
