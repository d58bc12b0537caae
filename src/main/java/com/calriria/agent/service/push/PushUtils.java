/*
 * Push helpers: read a string from the app's manifest meta-data, open a web page activity, and
 * turn a clicked push payload into navigation. goToTarget parses the JSON and checks it in a fixed
 * order. An rc value opens the main screen and stops; a batchId together with a pushType goes to
 * clickPushMsg; a url opens the hybrid web page and stops. Otherwise the type field picks a house,
 * message, complaint, React Native or tools screen through ARouter. Unknown or missing types, and
 * payloads that fail to parse, end without navigating.
 */
package com.calriria.agent.service.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.provider.IAppService;
import com.calriria.agent.service.qenum.ComplainTypeEnum;
import com.calriria.agent.service.qenum.NotifySubType;
import com.calriria.agent.service.util.LoadDataHelper;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {

    /**
     * Keys shared with PushMessageClickService: REGISTER_ID names the stored vendor registration
     * id, and BATCH_ID and PUSH_CHANNEL name the intent extras it reads.
     */
    public static String REGISTER_ID = "registId";
    public static String MOBILE_TYPE = "mobileType";
    public static String PUSH_CHANNEL = "pushChannel";
    public static String BATCH_ID = "batchId";

    /**
     * Returns null for a null context or key, an unknown package, absent meta-data, or a key whose
     * value is not a string. Bundle.getString yields null both for a missing key and for a value
     * of another type, such as an integer meta-data entry.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }


    /**
     * NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP reuses a running
     * instance of the target by finishing the activities above it; the boolean extra is always
     * true.
     */
    public static void gotoWebDetail(Context context, String url, Class<?> clazz) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(ExtraConstant.STRING_KEY, url);//url地址
        intent.putExtra(ExtraConstant.BOOLEAN_KEY, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * Routing ends at the first branch that navigates or returns. Every ARouter route here adds
     * FLAG_ACTIVITY_NEW_TASK, because the caller's context may not be an Activity.
     */
    public static void goToTarget(Context activity, String msgJson) {

        MyLogger.getLogger().d("receive push message: " + msgJson);
        // With no payload, the app falls back to its launch page through IAppService.
        if (TextUtils.isEmpty(msgJson)) {
            ARouter.getInstance().navigation(IAppService.class).gotoLanuch(activity);
            return;
        }

        try {
            JSONObject obj = new JSONObject(msgJson);
            // isNull is true for both a missing key and JSON null, so either becomes an empty
            // string instead of throwing.
            String batchId = obj.isNull("batchId") ? "" : obj.getString("batchId");
            String pushType = obj.isNull("pushType") ? "" : obj.getString("pushType");
            String rc = obj.isNull("rc") ? "" : obj.getString("rc");
            // rc takes priority over everything else, including the click hand-off below.
            if (!TextUtils.isEmpty(rc)) {
                ARouter.getInstance().build("/core/main")
                        .withBoolean(ExtraConstant.BOOLEAN_KEY, true)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
                return;
            }

            // Both values are required; the click is handed on before any url or type check, so it
            // happens even when no screen opens afterwards.
            if (!TextUtils.isEmpty(batchId) && !TextUtils.isEmpty(pushType)) {
                ServiceComponentUtil.clickPushMsg(activity, batchId, pushType);
            }

            String url = ServiceComponentUtil.getJsonValue(obj, "url");//url
            // A url wins over type, and the second string extra is passed as empty.
            if (!TextUtils.isEmpty(url)) {
                ARouter.getInstance().build("/hybrid/web")
                        .withString(ExtraConstant.STRING_KEY, url)
                        .withString(ExtraConstant.STRING_KEY1, "")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
                return;
            }
            String type = ServiceComponentUtil.getJsonValue(obj, "type");
            // Without a type there is nothing left to route.
            if (TextUtils.isEmpty(type)) {
                return;
            }

            // This branch reads the house id from targetIds, while the large group below reads
            // houseId; in both, a missing id opens nothing.
            if (TextUtils.equals(NotifySubType.EDIT_INVALID_AUDIT.name(), type)) {
                String houseId = ServiceComponentUtil.getJsonValue(obj, "targetIds");
                if (!TextUtils.isEmpty(houseId)) {
                    ARouter.getInstance().build("/house/houseInvaild")
                            .withString(ExtraConstant.STRING_KEY, houseId)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }
            } else if (TextUtils.equals(NotifySubType.CHECK_EDIT_INVALID.name(), type)
                    || TextUtils.equals(NotifySubType.CHECK.name(), type)
                    || TextUtils.equals(NotifySubType.HOUSE_LOCK.name(), type)
                    || TextUtils.equals(NotifySubType.STATUS.name(), type)
                    || TextUtils.equals(NotifySubType.MAINTAIN.name(), type)
                    || TextUtils.equals(NotifySubType.CANCEL_SURVEY.name(), type)
                    || TextUtils.equals(NotifySubType.ENTRUST.name(), type)
                    || TextUtils.equals(NotifySubType.SURVEY_CHECK.name(), type)
                    || TextUtils.equals(NotifySubType.PUBLISH_ROOM.name(), type)    // 在线带看发布
                    || TextUtils.equals(NotifySubType.HOUSE_LEASE_CONTRACT.name(), type)    // 合同代录
                    || TextUtils.equals(NotifySubType.APPROVAL_COMPLETE.name(), type)    // 引客审核成功
                    || TextUtils.equals(NotifySubType.APPROVAL_REVOCATION.name(), type)    // 引客审核失败
                    || TextUtils.equals(NotifySubType.VIP_EXPIRE_REMIND.name(), type)    //VIP到期提醒
                    || TextUtils.equals(NotifySubType.ATTENTION_STATUS.name(), type)
                    || TextUtils.equals(NotifySubType.PRICES_HOUSE_FOLLOW.name(), type)
                    || TextUtils.equals(NotifySubType.PRICES_HOUSE_ROLE.name(), type)
                    || TextUtils.equals(NotifySubType.PRICES_HOUSE_MAIN.name(), type)) {
                // Every type in the group above opens the same house detail screen keyed by
                // houseId.
                String houseId = ServiceComponentUtil.getJsonValue(obj, "houseId");
                if (!TextUtils.isEmpty(houseId)) {
                    ARouter.getInstance().build("/house/detail")
                            .withString(ExtraConstant.STRING_KEY, houseId)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }
            } else if (TextUtils.equals(NotifySubType.MAINTAINBATCH.name(), type)
                    || TextUtils.equals(NotifySubType.WILL_TO_PUBLIC.name(), type)) {
                // Passes the type, an empty string, the whole raw payload unchanged and typeDesc
                // as four string extras.
                ARouter.getInstance().build("/message/Combinelist")
                        .withString(ExtraConstant.STRING_KEY, type)
                        .withString(ExtraConstant.STRING_KEY1, "")
                        .withString(ExtraConstant.STRING_KEY2, msgJson)
                        .withString(ExtraConstant.STRING_KEY3, ServiceComponentUtil.getJsonValue(obj, "typeDesc"))
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            } else if (TextUtils.equals(NotifySubType.COMPLAINT.name(), type)
                    || TextUtils.equals(NotifySubType.COMPLAINT_RECEIVER.name(), type)
                    || TextUtils.equals(NotifySubType.COMPLAINT_INITIATOR.name(), type)) {
                String houseId = ServiceComponentUtil.getJsonValue(obj, "targetIds");
                if (!TextUtils.isEmpty(houseId)) {
                    String personType = ServiceComponentUtil.getJsonValue(obj, "personType");
                    // personType COMPLAINANT selects MYCOMPLAIN; any other value, including an
                    // empty one, selects BECOMPLAIN.
                    ARouter.getInstance().build("/house/QFHouseComplainDetailActivity")
                            .withString(ExtraConstant.STRING_KEY, houseId)
                            .withSerializable(ExtraConstant.OBJECT_KEY, TextUtils.equals(personType, "COMPLAINANT") ? ComplainTypeEnum.MYCOMPLAIN : ComplainTypeEnum.BECOMPLAIN)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }
            } else if (TextUtils.equals(NotifySubType.SURVEY_RECEIVED.name(), type) || TextUtils.equals(NotifySubType.SURVEY_APPOINT_CLOSUB_TYPE.name(), type)) {
                //央客预约成功或者控客预约成功
                String surveyAppointmentId = ServiceComponentUtil.getJsonValue(obj, "targetIds");
                // The bundle carries the current session id, login user id and token, the RN
                // domain, the fixed scene AppointmentDetail and the appointment id from targetIds.
                if (!TextUtils.isEmpty(surveyAppointmentId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sessionId", ServiceComponentUtil.getSessionId());
                    bundle.putString("personId", ServiceComponentUtil.getLoginUserId());
                    bundle.putString("sceneType", "AppointmentDetail");
                    bundle.putString("domain", UrlConstant.BROKER_RN_PREFIX);
                    bundle.putString("id", surveyAppointmentId);
                    bundle.putString("cekToken", ServiceComponentUtil.getCekToken());

                    RNSystemUtil.gotoBrokerOldRN(bundle);
                }
            } else if (TextUtils.equals(NotifySubType.DELEGATION_NOTIFY.name(), type) || TextUtils.equals(NotifySubType.DELEGATION.name(), type)) {
                //进入委托列表界面
                RNSystemUtil.gotoEntrustList("0");
            } else if (TextUtils.equals(NotifySubType.RESERVATION_ONLINE.name(), type)) {
                // Passes allotId and reservationId from the payload with 0L between them; this
                // branch opens no route itself.
                LoadDataHelper.getReservationStatus(ServiceComponentUtil.getJsonValue(obj, "allotId"),
                        0L, ServiceComponentUtil.getJsonValue(obj, "reservationId"));
            } else if (TextUtils.equals(NotifySubType.MAINTAINASSIGN.name(), type)) {
                String houseId = ServiceComponentUtil.getJsonValue(obj, "targetIds");
                // A missing targetIds value opens nothing.
                if (!TextUtils.isEmpty(houseId)) {
                    ARouter.getInstance().build("/message/beMaintain")
                            .withString(ExtraConstant.STRING_KEY, houseId)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }
            } else if (TextUtils.equals(NotifySubType.TRANSFER_RESOURCE.name(), type)) {
                // 转移资源推送，进入转移接收页面
                String transferId = ServiceComponentUtil.getJsonValue(obj, "targetIds");
                // The transfer id comes from targetIds; without it no screen opens.
                if (!TextUtils.isEmpty(transferId)) {
                    ARouter.getInstance().build("/house/resginReceive")
                            .withString(ExtraConstant.STRING_KEY, transferId)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }
            } else if (TextUtils.equals(NotifySubType.HOUSEKEY.name(), type)) {
                //钥匙管理通知，直接进入钥匙管理页面
                ARouter.getInstance().build("/tools/QFToolsKeyManageActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            }
        } catch (JSONException e) {
        }
    }

}
