/*
 * Binds one conversation row in the message category list: an avatar or category icon, the title,
 * an unread count or dot, a date and a preview line. The row's baseType drives every choice: chat
 * rows use the conversation's own time and a preview decoded from the last message's JSON, answer
 * rows show an unanswered count, and to-do and notice rows fetch their latest item through
 * MessageComponentUtil, keyed by the lowercased enum name.
 */
package com.calriria.agent.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.message.R;
import com.calriria.agent.message.bean.MessageModelWrapper;
import com.calriria.agent.message.chat.bean.IMConversation;
import com.calriria.agent.message.chat.bean.IMMessage;
import com.calriria.agent.message.chat.ui.widget.CCPTextView;
import com.calriria.agent.message.util.MessageComponentUtil;
import com.calriria.agent.service.qenum.NotifyGroupEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.Date;

public class MessageCategoryAdapter extends RecyclerViewBaseAdapter<IMConversation> {


    public MessageCategoryAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void onBindItemHolder(BaseViewHolder helper, int position) {
        IMConversation item = getItem(position);
        ImageView ib = helper.getView(R.id.image);

        // The branches run in order, so a chat or answer row keeps its own icon even when
        // isBackLog is set; the reservation icon applies only to NEWHOUSE rows whose type is
        // RESERVATION_GUIDE.
        if (TextUtils.equals(item.baseType, "QCHAT")) {
            String headUrl = item.headUrl;
            // The head URL goes through parseImageUrls with a 375x375 size, and the chat icon
            // stands in while loading and on failure.
            ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(ib, ServiceComponentUtil
                    .parseImageUrls(headUrl, "375x375"))
                    .placeholder(R.drawable.message_qchat)
                    .error(R.drawable.message_qchat)
                    .isCircle().build());
        } else if (TextUtils.equals(item.baseType, "QFANSWER")) {
            ib.setImageResource(R.drawable.message_answer);
        } else if (item.isBackLog) {
            ib.setImageResource(R.drawable.message_todo);
        } else if (TextUtils.equals(item.baseType, "NEWHOUSE") && TextUtils.equals(item.type, "RESERVATION_GUIDE")) {
            ib.setImageResource(R.drawable.message_reservation);
        } else {
            NotifyGroupEnum notifyGroupEnum = NotifyGroupEnum.getEnumById(item.baseType);
            // A baseType with no matching enum falls back to the default head image.
            ib.setImageResource(notifyGroupEnum != null ? notifyGroupEnum.getDrawId() : R.drawable.res_default_head);
        }

        helper.setText(R.id.tv_title, item.contact);

        // Chat and to-do rows show the number of unread items; all other rows show only a dot, and
        // only when something is unread.
        if (TextUtils.equals(item.baseType, "QCHAT") || item.isBackLog) {
            ViewUtils.setUnRead(helper.getView(R.id.tv_unread_count), item.unReadNum);
            helper.setVisible(R.id.tv_unread_circle, false);
        } else {
            helper.setVisible(R.id.tv_unread_count, false);
            helper.setVisible(R.id.tv_unread_circle, item.unReadNum > 0);
        }

        CCPTextView tvContent = helper.getView(R.id.tv_content);
        String date = "";
        String headContent = "";

        if (TextUtils.equals(item.baseType, "QCHAT")) {
            // A missing or zero creation time leaves the date empty rather than formatting time
            // zero.
            if (item.dateCreated != null && item.dateCreated != 0) {
                date = DateTimeUtils.getInterval(new Date(item.dateCreated), false);
            }
            headContent = getIMLastMessage(item.recentMessage);
        } else if (TextUtils.equals(item.baseType, "QFANSWER")) {
            if (item.unReadNum > 0) {
                // For answer rows the date slot carries the no_answer_count string filled with
                // unReadNum, not a time; with none unread it stays blank.
                date = String.format(context.getString(R.string.no_answer_count), item.unReadNum);
            }
            headContent = TextUtils.isEmpty(item.recentMessage) ? "暂无" : item.recentMessage;
        } else {
            if (item.isBackLog) {
                // 待办事项
                MessageModelWrapper.RecentMsgItem recentMessage = MessageComponentUtil.getRecentMessage(NotifyGroupEnum
                        .TODO
                        .name().toLowerCase());
                if (null != recentMessage) {
                    if (recentMessage.newestTime != null && recentMessage.newestTime != 0) {
                        date = DateTimeUtils.getInterval(new Date(recentMessage.newestTime), false);
                    }
                    // Inside this branch recentMessage is non-null, so the choice depends only on
                    // whether newestContent is empty; an empty one shows the fixed prompt to view
                    // history.
                    headContent = recentMessage != null && !TextUtils.isEmpty(recentMessage.newestContent) ?
                            recentMessage.newestContent : "暂无新消息" +
                            "   " + "查看历史消息>";
                } else {
                    headContent = "暂无新消息" + "   " + "查看历史消息>";
                }


            } else {
                String groupNoticeType = item.baseType;
                NotifyGroupEnum realTypeEnum;
                // RESERVATION_GUIDE rows under NEWHOUSE use their own enum, so their latest item
                // is looked up under that key rather than under NEWHOUSE.
                if (TextUtils.equals("NEWHOUSE", groupNoticeType) && TextUtils.equals("RESERVATION_GUIDE", item
                        .type)) {
                    realTypeEnum = NotifyGroupEnum.getEnumById("RESERVATION_GUIDE");
                } else {
                    realTypeEnum = NotifyGroupEnum.getEnumById(groupNoticeType);
                }
                MessageModelWrapper.RecentMsgItem recentMessage = realTypeEnum != null
                        ? MessageComponentUtil.getRecentMessage(realTypeEnum.name().toLowerCase()) : null;
                if (recentMessage != null) {
                    if (recentMessage.newestTime != null && recentMessage.newestTime != 0) {
                        date = DateTimeUtils.getInterval(new Date(recentMessage.newestTime), false);
                    }

                }
                headContent = recentMessage != null && !TextUtils.isEmpty(recentMessage.newestContent) ? recentMessage
                        .newestContent : "暂无新消息" + "   " + "查看历史消息>";

                // Notice rows prefix the preview with the unread count, e.g. 3 unread and "hello"
                // give "[3条] hello".
                headContent = getHouseCustomerLastMessage(item.unReadNum, headContent);
            }
        }
        helper.setText(R.id.tv_date, date);
        tvContent.setEmojiText(headContent);


    }

    /**
     * With no unread items the result still starts with a space, e.g. " hello".
     */
    private String getHouseCustomerLastMessage(int unReadNum, String headContent) {
        StringBuilder displayChar = new StringBuilder();
        if (unReadNum > 0) {
            displayChar.append("[").append(unReadNum).append("条").append("]");
        }
        displayChar.append(" ").append(headContent);

        return displayChar.toString();
    }

    /**
     * Turns the stored last message into preview text: image and voice placeholders pass through
     * unchanged, and anything else is parsed as an IMMessage and mapped by its numeric type. Any
     * exception during parsing is logged and the raw string is shown instead, as it is when
     * parsing yields null.
     */
    private String getIMLastMessage(String data) {
        if ("[图片]".equals(data))
            return data;
        if ("[语音]".equals(data))
            return data;
        try {
            IMMessage iMMessage = new Gson().fromJson(data, IMMessage.class);
            if (iMMessage != null) {
                if (iMMessage.getType() == 1) {
                    String message = iMMessage.getMessage();
                    // Text after the first "#phone#" marker is cut off, e.g. "call me#phone#123"
                    // previews as "call me".
                    if (message.contains("#phone#")) {
                        return message.split("#phone#")[0];
                    } else {
                        return message;
                    }
                } else if (iMMessage.getType() == 2) {
                    return "[房源信息]";
                } else if (iMMessage.getType() == 688) {
                    return "你可以请求该用户的手机号啦~";
                } else if (iMMessage.getType() == 51) {
                    return "你的请求用户手机号已经在处理中啦~";
                } else if (iMMessage.getType() == 6) {

                    // Type 6 shows agreement when replyPhone.state is 1 and refusal for any other
                    // state; without replyPhone it shows the generic app-name label.
                    return iMMessage.replyPhone != null ? (iMMessage.replyPhone.state == 1 ? "用户已经同意把手机号展示给你" : "用户不同意把手机号展示给你") : "[" + SaasApplicationContext.application.getString(R.string.app_name) + "信息]";

                } else {
                    return "[" + SaasApplicationContext.application.getString(R.string.app_name) + "信息]";
                }
            }
        } catch (Exception e) {
            MyLogger.getLogger().e(e.toString());
        }
        return data;
    }

}
