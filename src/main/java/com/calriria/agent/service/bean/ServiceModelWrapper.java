/*
 * Plain data holders for service calls, each a nested class with public fields: request forms,
 * wrappers around server results, and records for ads, push, chat, patches and version updates.
 * Most classes only hold data. The logic sits in a few overrides: equality rules on the two
 * dynamic-feed types, interface getters that expose a URL or media type, a display-name lookup
 * over contacts, and patch getters that read the first patch file. Nested classes refer to each
 * other only as field types, such as Update holding PatchInfo and VersionUpgradeDto.
 */
package com.calriria.agent.service.bean;

import android.text.TextUtils;

import com.valtavan.qfangpatch.bean.IPatchProvider;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.service.callback.IMediaType;
import com.calriria.agent.service.network.ReturnResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ServiceModelWrapper {

    /**
     * Request body with a list of ids. The list is null until it is assigned.
     */
    public static class IdsForm {
        public List<String> ids;
    }

    /**
     * Holds two results side by side: a list of IndexTrendsDto and a paged XFDynamic result. Each
     * field stays null until it is assigned.
     */
    public static class AllDynamicData {
        public ReturnResult<List<IndexTrendsDto>> pktDynamicResult;
        public ReturnResult<CommonModelWrapper.ItemPageMode<XFDynamic>> xfDynamicResult;
    }

    public static class XFDynamic {

        public String companyId;
        public Long createTime;
        public String createrId;
        public String expandId;
        public String gardenName;
        public String id;
        public String title;
        public String type;
        public String typeStr;

        /**
         * Two entries are equal when companyId, createTime, createrId, id, title and type all
         * match, with null matching null through Objects.equals. expandId, gardenName and typeStr
         * are ignored, so two entries that differ only in gardenName compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof XFDynamic)) return false;
            XFDynamic that = (XFDynamic) o;
            return
                    Objects.equals(companyId, that.companyId) && Objects.equals(createTime, that.createTime) &&
                            Objects.equals(createrId, that.createrId) &&
                            Objects.equals(id, that.id) &&
                            Objects.equals(title, that.title) &&
                            Objects.equals(type, that.type);
        }
    }

    /**
     * 首页热点信息数据
     */
    public class IndexTrendsDto {
        public String remarkTips;
        //最后一条更新时间
        public String time;
        //消息未读数目
        public int unReadNum;
        //类型
        //1.客户信息变更通知'
        //2.短信到访通知'
        //3.支持消息'
        //4.下次联系提醒'
        //5.客户留言提醒'
        //6.个人客源继承申请结果通知'
        //7.公司支持通知'
        //8.公司绩效通知'
        //9.公司规章制度通知'
        //10.房源即将失效'
        //11.房源失效'
        //12.房源业绩通知'
        //13.房源闪烁微信公众号预警'
        //14.房源数据异常'
        //15.房源异常通知'
        //16.房源领取失效通知'
        //17.金融订单提醒'
        //18.网客信息变更通知'
        //19.网客信息领取退回通知'
        //20.网客信息公共资源池销毁时通知'
        //21.私客资源池到期预警'
        //22.线索继承审核结果通知'
        //23.系統公告'
        //24.留言未回复通知

        //26 网络直播
        //27 车辆过期提示
        //28 公盘 客源流转提醒
        //29 公盘 定价修改提醒
        //33 中介和客户，关注提醒
        public String type;
        public String typeAlias;

        /**
         * Equality uses only unReadNum, time and type, the same three fields that hashCode hashes,
         * so equal entries hash alike. For example, two entries of type "4" with time "10:00" and
         * unReadNum 2 are equal even when remarkTips or typeAlias differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof IndexTrendsDto)) return false;
            IndexTrendsDto that = (IndexTrendsDto) o;
            return
                    unReadNum == that.unReadNum &&
                            Objects.equals(time, that.time) &&
                            Objects.equals(type, that.type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(time, unReadNum, type);
        }
    }

    public static class TransferResourceConfigDto {
        public String defaultHandleType;
        public int trLimitTime;
        public boolean trSwitch;
    }

    /**
     * Until set, lackMaintainQuota is 0 and the other fields are null, so check
     * noPermissionHouseIds for null before iterating it.
     */
    public static class TransferResourceCheckResultDto {
        public String customerTransferUnqualifiedPersonId;
        public int lackMaintainQuota;
        public List<String> noPermissionHouseIds;
        public String unqualifiedPersonId;
    }

    public static class CommonInterval {

        /**
         * Stores min and max exactly as given. Nothing enforces min <= max, so a caller that needs
         * an ordered range must pass it in that order.
         */
        public CommonInterval(int min, int max) {
            this.min = min;
            this.max = max;
        }

        public int min;
        public int max;
    }

    /**
     * Ad record that can be used wherever an ImageProvider is expected; its image is the url
     * field, returned unchanged with no fallback when null.
     */
    public static class ADItem implements ImageProvider, Serializable {
        public boolean canShare;
        public String content;
        public String contentType;
        public String contentTypeDesc;
        public String createOperatorId;
        public String id;
        public String location;//位置
        public String locationDesc;
        public String openType;//跳转类型
        public String openTypeDesc;
        public int readCount;
        public String status;//状态
        public String statusDesc;
        public String target;//目标页面
        public String targetDesc;
        public String title;
        public String url;
        public long validEndTime;
        public long validStartTime;

        @Override
        public String getImgUrl() {
            return url;
        }
    }

    /**
     * Ads grouped by placement: banner and home are lists and login is a single item, so each can
     * be null on its own.
     */
    public static class ADModel {

        public List<ADItem> banner;
        public List<ADItem> home;
        public ADItem login;
    }

    /**
     * Both fields hold JSON array text rather than parsed objects, so chat messages and session
     * data must be turned into strings before they are assigned.
     */
    public static class UploadChatInfo {
        //对话信息 [{"typeCode":1,"context":"msg","from":"xx", "to" :"xx", "msgId": "xx", "msgTime : "xx""}]
        public String qchar_content;
        //用户会话信息 [{"from":"xx","fromPhone":"xx","fromChannel":"xx","fromChannelName":"xx",
        // "apartmentName":"xx","apartmentId":"xx","orientationCode":"xx"}]
        public String qchar_session;
    }

    /**
     * Chat account settings. status is a String rather than a boolean, and queryUserPhoneInterval
     * is a long.
     */
    public static class QChatConfig {
        // 融云token
        public String rcToken;
        // 融云用户id
        public String rcUserId;
        // 能问网经济人id
        public String id;
        // 是否启用
        public String status;
        // 能问网 - 整个链路上唯一标识一个能问网经济人的key
        public String phone;
        //本地网账户id
        public String accountLinkId;
        //创建人
        public String creatorId;
        //查询用户电话当前间隔时间
        public long queryUserPhoneInterval;
    }

    public static class OwnerRecommend implements Serializable {
        public String content;
        public String houseStatusEnum;
    }

    public static class HouseCommentAll implements Serializable {
        public ArrayList<OwnerRecommend> selfRecommendDto;
        public ArrayList<EvaluationInfoBean> houseRoomCommentDtos;
    }

    /**
     * Private-customer detail whose display name comes from its main contact, so it can be shown
     * wherever an IDisplay is accepted.
     */
    public static class PrivateWillToPublicDetail implements IDisplay {
        public String id;
        public String delete;
        public List<CustomerContactPrivateDto> contacts;

        public static class CustomerContactPrivateDto {
            public String id;
            public boolean dial;
            public boolean mobile;
            public String name;
            public boolean showView;
            public CommonModelWrapper.CommonModel belong;
            public boolean fullMobile;
            public CommonModelWrapper.CommonModel relation;
            public String privateId;
            public String phone;
            public CommonModelWrapper.CommonModel type;
        }

        @Override
        public String getDisplayName() {
            // Scans contacts in list order and returns the first one whose type id is "MAIN", as
            // name, a space, then phone; for example, name "N" and phone "123" give "N 123". A
            // null or empty list, or no MAIN contact, gives an empty string. TextUtils.equals
            // tolerates a null type id, but a null name or phone is appended as the text "null".
            if (contacts != null && contacts.size() > 0) {
                for (CustomerContactPrivateDto item : contacts) {
                    if (item.type != null && TextUtils.equals(item.type.id, "MAIN")) {
                        return new StringBuilder().append(item.name).append(" ").append(item.phone).toString();
                    }
                }
            }
            return "";
        }
    }

    /**
     * Pairs one MediaType with the media entries for it. The list passed in is stored as the same
     * reference, not copied.
     */
    public static class ComplainMedia implements Serializable {
        public ComplainMedia(MediaType mediaType, List<IMediaType> urlList) {
            this.mediaType = mediaType;
            this.urlList = urlList;
        }

        public MediaType mediaType;
        public List<IMediaType> urlList;
    }

    /**
     * Single media entry. The constructor takes mediaType first and url second, the reverse of the
     * field order.
     */
    public static class MediaData implements IMediaType, Serializable {

        public String url;
        public MediaType mediaType;

        public MediaData(MediaType mediaType, String url) {
            this.url = url;
            this.mediaType = mediaType;

        }

        @Override
        public MediaType getMeidaTye() {
            return mediaType;
        }

        @Override
        public String getImgUrl() {
            return url;
        }
    }

    /**
     * Push registration entry. The no-argument constructor leaves all three fields null until they
     * are assigned.
     */
    public static class PushRegisterItem {
        public String registId;
        public String mobileType;
        public String pushType;
        public PushRegisterItem(String registId, String mobileType, String pushType) {
            this.registId = registId;
            this.mobileType = mobileType;
            this.pushType = pushType;
        }

        public PushRegisterItem() {

        }
    }

    public static class RegistConfigForm {
        public List<PushRegisterItem> registConfigForms;
    }

    public static class PushMsgClickItem {
        public String batchId;
        public String registId;
        public String click;
        public PushMsgClickItem(String batchId, String registId, String click) {
            this.batchId = batchId;
            this.registId = registId;
            this.click = click;
        }

        public PushMsgClickItem() {

        }

    }

    /**
     * Update-check result: patches lists patch packages and version describes a full upgrade.
     * Either can be null.
     */
    public static class Update {
        public List<PatchInfo> patches;
        public VersionUpgradeDto version;
    }

    public static class VersionUpgradeDto implements Serializable {
        public String introduction;
        public String number;
        public List<VersionFile> installers;
        /**
         * upgrade is a boxed Boolean, so it can be null as well as true or false; unboxing a null
         * value throws NullPointerException.
         */
        public Boolean upgrade;
        public String updateType;
        public String updateTypeDesc;
    }

    /**
     * Adapts patch data to IPatchProvider. URL and MD5 come only from the first PatchFile, so any
     * further entries in patchFiles are ignored.
     */
    public static class PatchInfo implements Serializable,IPatchProvider {
        public List<PatchFile> patchFiles;
        public String number;

        @Override
        public String getPatchUrl() {
            // Returns null instead of throwing when patchFiles is null or empty. Otherwise it
            // returns the first file's url, which can itself be null.
            if (patchFiles != null && patchFiles.size() > 0) {
                return patchFiles.get(0).url;
            } else {
                return null;
            }
        }

        @Override
        public String getPatchNumber() {
            return number;
        }

        @Override
        public String getPatchMD5() {
            // Uses the same first-file rule as getPatchUrl, so the URL and the MD5 always come
            // from the same PatchFile when one exists.
            if (patchFiles != null && patchFiles.size() > 0) {
                return patchFiles.get(0).md5;
            } else {
                return null;
            }
        }
    }

    public static class PatchFile implements Serializable {
        public String md5;
        public String name;
        public String patchId;
        public String url;
    }

    public static class VersionFile implements Serializable {
        public String md5;
        public String name;
        public String url;
        public String versionId;
    }

    /**
     * result starts as true, so a new instance reads as valid until code sets it to false.
     */
    public static class VaildResult {
        public String error;
        public boolean result = true;
    }
}
