/*
 * Groups the plain data holders used by the messaging screens as static classes under one wrapper
 * that has no state of its own. UploadMsgForm wraps a list of UploadReceiveMsg entries, each
 * naming a sender, target, message uid and receive type. Message lists arrive as MessageItem, and
 * grouped counts arrive as MessageGroupItem inside MessageGroup. Combined loads bundle several
 * ReturnResult values into ChatLoadAllData or MsgAllData. MessageGroupItem sorts newest first,
 * while MessageSubType and MessageCatory expose a checked flag through ICheckEntity so they can
 * back selectable lists.
 */
package com.calriria.agent.message.bean;

import com.calriria.agent.common.callback.ICheckEntity;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.message.chat.bean.ChatBlockInfo;
import com.calriria.agent.service.bean.QuickReplyBean;
import com.calriria.agent.service.bean.ReplyPhone;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.util.List;

public class MessageModelWrapper {

    /**
     * Body that holds the entries as saveForms; the constructor stores the passed list itself
     * rather than a copy.
     */
    public static class UploadMsgForm {

        public UploadMsgForm(List<UploadReceiveMsg> saveForms) {
            this.saveForms = saveForms;
        }

        public List<UploadReceiveMsg> saveForms;
    }

    public static class UploadReceiveMsg {


        public UploadReceiveMsg() {

        }

        public UploadReceiveMsg(String fromUserId, String targetId, String msgUID, String receiveType) {
            this.fromUserId = fromUserId;
            this.targetId = targetId;
            this.msgUID = msgUID;
            this.receiveType = receiveType;
        }

        public String fromUserId;
        public String targetId;
        /**
         * Neither constructor sets this, so every instance reports "Android" unless a caller
         * overwrites it.
         */
        public String targetSource = "Android";
        public String msgUID;
        public String receiveType;
        /**
         * Neither constructor sets agentSide, so it stays null until assigned directly.
         */
        public String agentSide;

    }

    public static class RecentMsgItem {

        public RecentMsgItem() {

        }

        public RecentMsgItem(Long newestTime, String newestContent) {
            this.newestTime = newestTime;
            this.newestContent = newestContent;
        }

        public Long newestTime;
        public String newestContent;
    }

    public static class SampleMessageItem {
        public String id;
        public Long createTime;
        public Long updateTime;
        public String content;
        public String title;
    }

    public static class SamplePrivateCustomer {
        public String id;
        public String name;
        public String type;
        public String cell;
        public String need;
    }

    public static class AnnouncementModel {
        public String id;
        public Long createTime;
        public String createOperatorId;
        public Long updateTime;
        public String updateOperatorId;
        public String title;
        public String content;
        public String contentType;
        public String contentTypeDesc;
        public Integer readCount;
        public String personName;
    }

    public static class MessageItem implements Serializable {
        public String type;
        public String id;
        public String content;
        public Long createTime;
        public Long updateTime;
        public String baseType;
        public String baseTypeDesc;
        public String createPersonName;
        public String entity;
        public String path;
        public String createOperatorId;
        public String updateOperatorId;
        public String typeDesc;
        public String status;
        public String statusDesc;
        public String orgName;

        /**
         * Plain boolean, so it is false until set; it is kept apart from the string status field.
         */
        public boolean read;
    }

    //线索通知消息体
    public static class ClueMessageItem extends MessageItem {
        public String bizTypeEnum;//业务类型
        public String bizTypeName;//业务类型名称
        public String clueState;//线索状态
    }

    //未读房子请求统计消息体
    public static class NewHouseMessageGroup {
        public String baseType;
        public String type;
        public String typeStr;
        public Integer count;
        public String newestContent;
        public Long newestTime;
    }

    //委盘详情
    public static class MaintainItem implements IDisplay {
        public String gardenName;
        public String buildingName;
        public String roomNumber;
        public String houseId;

        /**
         * Joins the three parts with slashes, e.g. garden A, building 3, room 101 gives "A/3/101".
         * A null part is printed as the text "null".
         */
        @Override
        public String getDisplayName() {
            return gardenName + "/" + buildingName + "/" + roomNumber;
        }
    }

    public static class HotCalc {
        public long hotTime = 0;
        public boolean needInsert = false;
    }

    //消息分组项
    public static class MessageGroupItem implements Serializable, Comparable<MessageGroupItem> {
        public String baseType;
        public String type;
        public String newestContent;
        public int count;
        public Long newestTime;

        /**
         * Orders by newestTime descending, so the newest group sorts first: times 5 and 9 sort as
         * 9 then 5. An item with a null time sorts after any item with a time, and two nulls
         * compare equal.
         */
        @Override
        public int compareTo(MessageGroupItem messageGroupItem) {
            if (newestTime == null) {
                return messageGroupItem.newestTime == null ? 0 : 1;
            } else {
                return messageGroupItem.newestTime == null ? -1 : messageGroupItem.newestTime.compareTo(newestTime);
            }
        }
    }

    //消息分组
    public static class MessageGroup {
        public AnnouncementModel systemNewestAnnouncement;
        public AnnouncementModel companyNewestAnnouncement;
        public MessageGroupItem newestBackLog;
        public int sumBackLog;
        public List<MessageGroupItem> backlogList;
        public List<MessageGroupItem> messageList;
    }

    public static class QFUserPhone {
        public String userPhone;
        public String agree;
        public long time;

        public QFUserPhone() {

        }

        /**
         * Maps a ReplyPhone: state 1 becomes agree "YES" and any other state becomes "NO". The
         * time field is not set, so it stays 0.
         */
        public QFUserPhone(ReplyPhone bean) {
            userPhone = bean.phone;
            agree = bean.state == 1 ? "YES" : "NO";
        }

    }

    /**
     * Bundles four separate results collected together for a chat: config, block state, quick
     * replies and phone agreement.
     */
    public static class ChatLoadAllData {
        public ReturnResult<ServiceModelWrapper.QChatConfig> configResult;
        public ReturnResult<ChatBlockInfo> blockResult;
        public ReturnResult<List<QuickReplyBean>> quickReplyResult;
        public ReturnResult<QFUserPhone> agreeResult;
    }


    /**
     * Bundles the message group, the new-house group and an integer answer result from one
     * combined load.
     */
    public static class MsgAllData {
        public ReturnResult<MessageGroup> msgResult;
        public ReturnResult<NewHouseMessageGroup> newHouseMsgResult;
        public ReturnResult<Integer> answerResult;
    }

    public static class QuickCommit {
        public List<QuickReplyBean> qChatQuickReplyFormList;
    }


    //消息子栏目
    public static class MessageSubType implements ICheckEntity {
        public String baseType;
        public String createOperatorId;
        public String id;
        public String remark;
        public String type;
        public String typeDesc;
        public boolean checked;

        public MessageSubType() {

        }

        /**
         * Builds a sub type from a type, a description and an initial checked state; the id, base
         * type, operator and remark stay null.
         */
        public MessageSubType(String type, String typeDesc, boolean checked) {
            this.type = type;
            this.typeDesc = typeDesc;
            this.checked = checked;
        }

        /**
         * setChecked and isChecked only write and read the checked field, so code that toggles
         * selection through ICheckEntity changes this object directly.
         */
        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public boolean isChecked() {
            return checked;
        }
    }

    public static class MessageCatory implements ICheckEntity {

        public String title;

        public String type;

        public boolean checked;

        /**
         * Only the title is set; type stays null and checked starts false.
         */
        public MessageCatory(String title) {
            this.title = title;
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public boolean isChecked() {
            return checked;
        }
    }
}
