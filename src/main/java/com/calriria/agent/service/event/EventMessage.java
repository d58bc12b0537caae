/*
 * Groups the event types posted and received over EventBus as static nested classes. EventBus
 * routes by the event's class, so each class is its own signal: empty classes carry meaning
 * through their type alone, and the rest expose public mutable fields filled by their
 * constructors. Subscribers read those fields directly, so renaming a field or reordering
 * constructor parameters affects every poster and subscriber that uses it.
 */
package com.calriria.agent.service.event;

import com.calriria.agent.common.model.IBuildSearch;
import com.calriria.agent.service.bean.AutoReplyBean;
import com.calriria.agent.service.bean.HouseDraftImage;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.QuickReplyBean;
import com.calriria.agent.service.bean.ReplyPhone;
import com.calriria.agent.service.bean.SearchBean;
import com.calriria.agent.service.face.MatchResult;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.DialPlatformHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件
 */
public class EventMessage {

    /**
     * 资讯列表 刷新
     */
    public static class MessageReadEvent {
    }

    /**
     * 重置密码 成功
     */
    public static class ResetPwdSuccessEvent {
    }
    /**
     * Carries a single auto-reply bean; the reference is stored as given, so subscribers see later
     * changes the poster makes to it.
     */
    public static class ChatAutoReplyEvent{
        public AutoReplyBean autoReplyBean;

        public ChatAutoReplyEvent(AutoReplyBean autoReplyBean){
            this.autoReplyBean=autoReplyBean;
        }
    }
    /**
     * Holds the poster's list itself rather than a copy, so a null or empty list reaches
     * subscribers unchanged.
     */
    public static class ChatQuickReplyEvent{
        public List<QuickReplyBean> dataList;
        public ChatQuickReplyEvent(List<QuickReplyBean> dataList){
            this.dataList=dataList;
        }
    }
    /**
     * 修改了个人签名
     */
    public static class PersonSignChangeEvent {

        /**
         * The new signature text; it may be empty or null, since the constructor does no checks.
         */
        public String sign;

        public PersonSignChangeEvent(String sign) {
            this.sign = sign;
        }
    }

    /**
     * 变更内职务
     */
    public static class ChangeInnerPositionEvent {

        /**
         * Inner and outer position changes are separate classes, so a subscriber to one never
         * receives the other even though both carry a LoginUser.
         */
        public LoginUser loginUser;

        public ChangeInnerPositionEvent(LoginUser loginUser) {
            this.loginUser = loginUser;
        }
    }

    /**
     * 变更外职务
     */
    public static class ChangeOutreachPositionEvent {

        public LoginUser loginUser;

        public ChangeOutreachPositionEvent(LoginUser loginUser) {
            this.loginUser = loginUser;
        }
    }

    /**
     * 弹框选择楼栋
     */
    public static class AddBuildSuccess {

        /**
         * Declared as a concrete ArrayList, so posters must pass an ArrayList rather than any
         * List.
         */
        public ArrayList<IBuildSearch> buildSearchList;

        public AddBuildSuccess(ArrayList<IBuildSearch> buildSearchList) {
            this.buildSearchList = buildSearchList;
        }
    }

    /**
     * 手动添加楼栋成功
     */
    public static class AddManualBuildScuess {

        /**
         * A free building string, unlike AddBuildSuccess, which carries a list of selected search
         * items.
         */
        public String building;

        public AddManualBuildScuess(String building) {
            this.building = building;
        }
    }

    /**
     * 手动添加房号成功
     */
    public static class AddRoomNoSuccess {

        public String roomNo;

        public AddRoomNoSuccess(String roomNo) {
            this.roomNo = roomNo;
        }
    }

    /**
     * 录入房源 编辑房源成功
     */
    public static class EntryEditHouseSuccess {

    }

    /**
     * 搜索金额为空时 关闭非匹配列表
     */
    public static class SearchHouseFinish {

    }

    /**
     * 编辑需求成功
     */
    public static class EditDemandSuccess {

    }

    /**
     * 添加客源 成功
     */
    public static class AddCustomerSuccess {

    }

    /**
     * 取消共享 释放
     */
    public static class TakeClueSuccess {

    }

    /**
     * 取消共享 取消
     */
    public static class CancelClueSuccess {

    }

    /**
     * 取消共享 呼叫
     */
    public static class CallClueSuccess {

    }

    /**
     * Fieldless, like the other empty classes here; posting a new instance each time is enough,
     * since only the class is matched.
     */
    public static class CluePrivateCustomer {
    }

    /**
     * 编辑客源信息 成功
     */
    public static class EditCustomerSuccess {
    }

    /**
     * 转公
     */
    public static class TurnPublicSuccess {

    }


    /**
     * 改期申请
     */
    public static class ChangeHouseApplySuccessEvent {
    }

    /**
     * PC重新登录房客点刷新
     */
    public static class LoginPCStateEvent {

    }


    /**
     * 添加跟进后刷新
     */
    public static class AddCustomerFollow {

    }

    /**
     * 钥匙包取钥匙门店
     */
    public static class AddKey {

        public String storeName;
        public String key;

        /**
         * Two independent strings; the constructor takes the store name first, then the key.
         */
        public AddKey(String storeName, String key) {
            this.storeName = storeName;
            this.key = key;
        }
    }

    /**
     * 钥匙包借钥匙
     */
    public static class BorrowKey {

    }

    /**
     * 钥匙包录入钥匙成功
     */
    public static class EntryKeySuccess {

    }


    /**
     * 添加约看房源
     */
    public static class AddLeadHouse {

    }

    /**
     * 删除约看房源
     */
    public static class DeleteLeadHouse {

    }

    /**
     * 编辑约看房源
     */
    public static class EditAppointmentLead {

    }

    /**
     * Has no fields, so a subscriber receives no detail about what changed and must reload
     * whatever it shows.
     */
    public static class AddOrDeleteCustomerCooperate {
    }


    public static class AddOrDeleteDemand {
    }

    /**
     * 添加投诉
     **/
    public static class AddComplain {
    }

    /**
     * 添加无效房源
     **/
    public static class AddInvalid {
    }

    public static class PhotoChangeEvent {
        /**
         * Raw ArrayList: the element type is unchecked, so subscribers must cast items themselves,
         * and a wrong element type fails only at that cast.
         */
        public ArrayList dataList;

        public PhotoChangeEvent(ArrayList dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * 房源视频
     */
    public static class VideoChangeEvent {
        /**
         * Same raw-list shape as PhotoChangeEvent but a distinct class, so photo and video
         * subscribers stay separate.
         */
        public ArrayList dataList;

        public VideoChangeEvent(ArrayList dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * 修改卡片成功
     */
    public static class ModifyCardSuccessEvent {
    }


    /**
     * 修改时间跨度
     */
    public static class ChangeQuantifyDateEvent {
        /**
         * Both dates are plain strings; no format and no ordering between start and end is
         * enforced here.
         */
        public String startDate;
        public String endDate;

        public ChangeQuantifyDateEvent(String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }
    }

    /**
     * 修改内覆盖的房源
     */
    public static class ModifyCardShareHouseEvent {
        public String content;
        public String callBack;

        /**
         * Parameter order is callBack then content, the reverse of the field declaration order;
         * posters must follow the parameters.
         */
        public ModifyCardShareHouseEvent(String callBack, String content) {
            this.callBack = callBack;
            this.content = content;
        }
    }

    /**
     * 入住后流程
     */
    public static class SaveLoanSuccess {
        public String callBack;
        public String content;

        /**
         * Same callBack, content shape as ModifyCardShareHouseEvent and SaveTaxSuccess; swapping
         * the two arguments compiles silently because both are String.
         */
        public SaveLoanSuccess(String callBack, String content) {
            this.callBack = callBack;
            this.content = content;
        }
    }

    public static class CommissionStateChagne {
        /**
         * Primitive boolean, so every instance carries true or false and never null.
         */
        public boolean state;

        public CommissionStateChagne(boolean state) {
            this.state = state;
        }
    }

    public static class SaveTaxSuccess {
        public String content;
        public String callBack;

        public SaveTaxSuccess(String callBack, String content) {
            this.callBack = callBack;
            this.content = content;
        }
    }


    /**
     * 添加跟进成功后刷新待办记录
     */
    public static class AddFollowSuccessEvent {
    }

    /**
     * app待办事件处理后进行刷新
     */
    public static class TodoHandleEvent {
    }

    public static class DialErrorEvent {
        public String businessId;
        public String dialId;

        /**
         * The constructor takes dialId first and businessId second, the opposite of the field
         * order; both are String, so the compiler does not catch a swap.
         */
        public DialErrorEvent(String dialId, String businessId) {
            this.dialId = dialId;
            this.businessId = businessId;
        }
    }

    /**
     * businessId and valtavanCustomerId are not set by the constructor. They stay null unless the
     * poster assigns them.
     */
    public static class DialBackEvent {

        public DialPlatformHelper.DialTypeEnum dialTypeEnum;
        public String dialId;
        public String businessId;
        public String valtavanCustomerId;

        public DialBackEvent(String dialId, DialPlatformHelper.DialTypeEnum dialTypeEnum) {
            this.dialId = dialId;
            this.dialTypeEnum = dialTypeEnum;
        }
    }

    /**
     * BeelineDialService posts this when a direct call ends and its final result loads, passing
     * the resolved real dial id and its dial type; it never assigns businessId.
     */
    public static class DialFinalEvent {

        public DialPlatformHelper.DialTypeEnum dialTypeEnum;
        public String dialId;
        public String businessId;

        public DialFinalEvent(String dialId, DialPlatformHelper.DialTypeEnum dialTypeEnum) {
            this.dialId = dialId;
            this.dialTypeEnum = dialTypeEnum;
        }
    }

    /**
     * 录音保存完成
     */
    public static class RecordSaveEvent {

        /**
         * Path string of the saved recording; no check that the file exists is made here.
         */
        public String filePath;

        public RecordSaveEvent(String filePath) {
            this.filePath = filePath;
        }
    }

    /**
     * 发布房源成功
     */
    public static class FabuHouseFinish {

    }

    /**
     * 指定维护人成功
     */
    public static class AssignMaintainPersonSuccessEvent {

    }

    /**
     * 指定维护人
     */
    public static class AssignMaintainPersonEvent {

    }

    /**
     * 放弃维护人
     */
    public static class AbandonMaintainPersonEvent {

    }

    /**
     * 修改估价成功
     */
    public static class ModifyEvaluationSuccess {

    }

    /**
     * 添加委托成功
     */
    public static class AddEntrustSuccess {

    }

    /**
     * 删除委托成功
     */
    public static class DelEntrustSuccess {

        /**
         * Free-form type string; no allowed values are checked here.
         */
        public String type;

        public DelEntrustSuccess(String type) {
            this.type = type;
        }
    }

    /**
     * 房源无效
     */
    public static class HouseInvaildSuccess {

    }

    /**
     * 获取最近约看/带看
     */
    public static class LatestReservation {

    }

    /**
     * 共享房客小红点
     */
    public static class GroupCustomerRedPoint {

        public boolean hasGroupItem;

        public GroupCustomerRedPoint(boolean hasGroupItem) {
            this.hasGroupItem = hasGroupItem;
        }
    }

    /**
     * Wraps the ReplyPhone reference as given; a null reply is passed on to subscribers.
     */
    public static class ReqPhoneResonse {

        public ReplyPhone replyPhone;

        public ReqPhoneResonse(ReplyPhone replyPhone) {
            this.replyPhone = replyPhone;
        }
    }

    /**
     * 修改用户名
     */
    public static class UpdateUserNameEvent {

    }

    /**
     * 保存了会话名称
     */
    public static class ChatSessionNameEvent {
    }

    /**
     * 新房车一键已读成功
     */
    public static class NewHouseAllReadEvent {
    }

    /**
     * 房源转单
     */
    public static class TransferSuccess {

    }

    /**
     * 添加报备房源
     */
    public static class AddReportSuccess {

    }

    /**
     * 钥匙包录入房源成功
     */
    public static class KeyEntrySelectHouse {

        /**
         * The field name differs from the constructor parameter item; subscribers read
         * houseListItemDto.
         */
        public HouseListItemDto houseListItemDto;

        public KeyEntrySelectHouse(HouseListItemDto item) {
            this.houseListItemDto = item;
        }

    }

    /**
     * 新房车自动刷新
     */
    public static class LeaseBackHouse {

        /**
         * Primitive flag, so every instance states explicitly whether saving is needed.
         */
        public boolean needSave;

        public LeaseBackHouse(boolean needSave) {
            this.needSave = needSave;
        }
    }

    public static class LeaseBackIndex {

    }

    /**
     * 新房车列表点击返回
     */
    public static class LeaseBackPartList {

    }

    /**
     * Save and cancel are separate fieldless types, so reacting to both needs one subscriber
     * method per type.
     */
    public static class LeaseSavePartsSuccess {

    }

    public static class LeaseCancelPartsSuccess {

    }

    /**
     * 新房车转单
     */
    public static class AddIntentionBillSuccessEvent {

    }

    /**
     * 修改委托价成功
     */
    public static class ModifyPriceSuccessEvent {

    }

    /**
     * 修改佣金成功
     */
    public static class ModifyCommissionSuccessEvent {

    }

    public static class DraftsDeleteSuccessEvent {

        /**
         * Stores the deleted draft's image object by reference; no copy is made.
         */
        public HouseDraftImage houseDraftImage;

        public DraftsDeleteSuccessEvent(HouseDraftImage houseDraftImage) {
            this.houseDraftImage = houseDraftImage;
        }

    }

    /**
     * 扫二维码物业缴费
     */
    public static class QrcodePaySuccessEvent {

    }

    /**
     * 人脸 比对成功  返回
     */
    public static class FaceMatchEvent {

        /**
         * Wraps the whole ReturnResult, so subscribers must check its success flag themselves
         * before reading the match result.
         */
        public ReturnResult<MatchResult> matchResult;

        public FaceMatchEvent(ReturnResult<MatchResult> result) {
            this.matchResult = result;
        }

    }

    /**
     * Fieldless counterpart to FaceMatchEvent; it carries no result.
     */
    public static class FaceBackEvent {

    }

    /**
     * 地图找房完成
     */
    public static class ClearMapSearch {

    }

    public static class XFChangeCityEvent {

        public String cityCode;
        public String cityName;

        /**
         * The code comes before the name in the constructor; both are String.
         */
        public XFChangeCityEvent(String cityCode, String cityName) {
            this.cityCode = cityCode;
            this.cityName = cityName;
        }
    }

    public static class SwipeDeleteHouseCarEvent {

    }

    public static class AddHouseCarEvent {

    }

    public static class DeleteHouseCarEvent {

    }

    /**
     * Add and delete carry the same HouseListItemDto field under different types; the type is the
     * only thing that says which action happened.
     */
    public static class AddToHouseCarEvent {

        public HouseListItemDto itemDto;

        public AddToHouseCarEvent(HouseListItemDto itemDto) {
            this.itemDto = itemDto;
        }

    }

    public static class DeleteFromHouseCarEvent {

        public HouseListItemDto itemDto;

        public DeleteFromHouseCarEvent(HouseListItemDto itemDto) {
            this.itemDto = itemDto;
        }

    }

    public static class HouseListBackToCarEvent {

    }

    public static class NewHouseCartSearchEvent {

        /**
         * Holds one nested DtoListBean from SearchBean, stored as given.
         */
        public SearchBean.SubSearchBean.DtoListBean newHouseListBean;

        public NewHouseCartSearchEvent(SearchBean.SubSearchBean.DtoListBean item) {
            this.newHouseListBean = item;
        }

    }

    /**
     * The three step events share one shape, a clueState string, but are distinct types, so each
     * step reaches only its own subscribers.
     */
    public static class ClueBusinessStepOneEvent {

        public String clueState;

        public ClueBusinessStepOneEvent(String clueState) {
            this.clueState = clueState;
        }
    }

    public static class ClueBusinessStepTwoEvent {

        public String clueState;

        public ClueBusinessStepTwoEvent(String clueState) {
            this.clueState = clueState;
        }
    }

    public static class ClueBusinessStepThreeEvent {

        public String clueState;

        public ClueBusinessStepThreeEvent(String clueState) {
            this.clueState = clueState;
        }
    }

    public static class ClueBusinessCountEvent {
    }

    /**
     * 按类型取消委托成功
     */
    public static class ClearEntrustByTypeSuccessEvent {

    }

    public static class RevokeOfContractEvent {

    }

    /**
     * 抢单失败事件
     */
    public static class GrabOrderFailEvent {

    }
}
