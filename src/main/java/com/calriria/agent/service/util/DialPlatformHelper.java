/*
 * Starts phone calls for houses and customers in three ways: by opening a dialing screen, by
 * starting a background dial service, or by asking the server how the call should be placed.
 * dialConnect picks the owner or the customer endpoint from the dial type. The handlers then turn
 * the parsed reply into exactly one DialListener callback: beelinePhone for server-side calls,
 * dialPhone for a number the device dials itself, sucess with a session id, or onError with a
 * message. loadDailFinalResult later checks, by session id, whether that call connected. callPhone
 * asks for the CALL_PHONE permission before it dials, and shows a settings dialog if the user
 * refuses.
 */
package com.calriria.agent.service.util;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.DialFinalResult;
import com.calriria.agent.service.bean.DialResultWrapper;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.dial.BeelineDialService;
import com.calriria.agent.service.dial.DialModelEnum;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.activity.UniqueDialingActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公客&客户&房源电话拨打
 */
public class DialPlatformHelper {

    /**
     * Only dialConnect branches on these constants: HouseDetail goes to the owner endpoint and the
     * other three go to the customer endpoint. desc is a label that no routing reads.
     */
    public enum DialTypeEnum {
        HouseDetail("房源详情or摄影师实勘拨打"),
        CustomerDetail("客户详情"),
        OnlineValtavan("Q房进线"),
        PublicCustomer("公客");

        private String desc;

        DialTypeEnum(String desc) {
            this.desc = desc;
        }


        public String getDesc() {
            return desc;
        }
    }

    /**
     * Each server reply ends in exactly one of these callbacks, chosen by handleDialReuslt or
     * handleHouseDialReuslt. beelinePhone receives the result's id as sessionId and its
     * smallNumber as phoneNumber.
     */
    public interface DialListener {

        //成功拨通电话
        void sucess(Object obj);

        void dialPhone(String phone);

        void beelinePhone(String sessionId, String phoneNumber);

        void onError(String msg);
    }

    /**
     * callPhone calls next only after the permission is granted and TelephoneUtil.call has been
     * invoked.
     */
    public interface PhoneDialNextListener {
        void next();
    }

    /**
     * Adds two callbacks to DialListener; the helpers in this class call only the inherited ones.
     */
    public interface DialOwnerListener extends DialListener {
        //直接拨打电话
        void directDial(String phone);

        //需要听录音
        void needHearRecord(String sessionId, String phone);
    }

    /**
     * Copies map into a fresh HashMap, so the caller's map is not changed by the two extra keys.
     * map must be non-null, because putAll on null throws. If map already holds ENUM_KEY or
     * STRING_KEY, the dial type and enterType replace those values.
     */
    public static void gotoDial(Activity context, Map<String, Serializable> map, DialPlatformHelper.DialTypeEnum dialType, String enterType) {
        Map<String, Serializable> extraMap = new HashMap<>();
        extraMap.putAll(map);
        extraMap.put(ExtraConstant.ENUM_KEY, dialType);
        extraMap.put(ExtraConstant.STRING_KEY, enterType);
        SystemUtil.gotoActivity(context, UniqueDialingActivity.class, false, extraMap);
    }

    /**
     * Unlike gotoDial, a null map is accepted here and adds no extras. enterType and dialType are
     * written after the map's entries, so they override any same-named keys.
     */
    public static void gotoBeelineService(Activity context, Map<String, Serializable> map, DialPlatformHelper.DialTypeEnum dialType, String enterType) {
        Intent intent = new Intent(context.getApplicationContext(), BeelineDialService.class);
        if (map != null) {
            for (String key : map.keySet()) {
                intent.putExtra(key, map.get(key));
            }
        }
        intent.putExtra(ExtraConstant.STRING_KEY, enterType);
        intent.putExtra(ExtraConstant.ENUM_KEY, dialType);
        context.startService(intent);
    }

    /**
     * 联系房东
     *
     * @param map
     * @param listener
     */
    private static void dialOwner(Map<String, Serializable> map, DialListener listener) {
        // A missing key gives a null field. A value under these keys that is not a String throws
        // ClassCastException before any request is sent.
        DialResultWrapper.DialParams params = new DialResultWrapper.DialParams();
        params.targetId = (String) map.get("targetId");
        params.callModuleEnum = (String) map.get("callModuleEnum");
        params.businessId = (String) map.get("businessId");
        // The request is asynchronous, so the listener is called later from the network callback
        // and not before this method returns.
        AndroidNetworking.post(UrlConstant.DIAL_HOUSE_OWNER)
                .addApplicationJsonBody(params)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<DialResultWrapper.HouseDialResult>>() {
                }, new ParsedRequestListener<ReturnResult<DialResultWrapper.HouseDialResult>>() {
                    @Override
                    public void onResponse(ReturnResult<DialResultWrapper.HouseDialResult> arg) {
                        // A null reply, a failed reply, a missing result and a network error all
                        // end in onError. A failed reply uses the server message when it has one,
                        // and the generic data-exception text otherwise.
                        if (arg == null) {
                            showError(listener, SaasApplicationContext.application.getString(R.string.common_data_exception));
                        } else if (!arg.isSucceed()) {
                            showError(listener, TextUtils.isEmpty(arg.message) ? SaasApplicationContext.application.getString(R.string.common_data_exception) : arg.message);
                        } else if (arg.result == null) {
                            showError(listener, SaasApplicationContext.application.getString(R.string.common_data_exception));
                        } else {
                            handleHouseDialReuslt(arg.result, arg.message, listener);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(listener, SaasApplicationContext.application.getString(R.string.common_data_exception));
                    }
                });
    }

    /**
     * Switching on a null dialTypeEnum throws NullPointerException. Both branches send the same
     * three map keys, but to different endpoints with different result types.
     */
    public static void dialConnect(DialTypeEnum dialTypeEnum, Map<String, Serializable> map, final DialListener listener) {

        switch (dialTypeEnum) {
            case HouseDetail:
                dialOwner(map, listener);
                break;
            case OnlineValtavan:
            case CustomerDetail:
            case PublicCustomer:
                dialCustomer(map, listener);
                break;
        }
    }

    /**
     * Null-safe wrapper that reports success through sucess(tag).
     */
    private static void goNext(DialListener listener, Object tag) {
        if (listener != null) {
            listener.sucess(tag);
        }
    }

    /**
     * Null-safe wrapper, so a caller can pass no listener and have errors dropped silently.
     */
    private static void showError(DialListener listener, String msg) {
        if (listener != null) {
            listener.onError(msg);
        }
    }

    /**
     * 呼客户
     *
     * @param map
     * @param listener
     */
    private static void dialCustomer(Map<String, Serializable> map, final DialListener listener) {
        // Builds the same request parameters as dialOwner, with the same casts and the same null
        // behaviour for missing keys.
        DialResultWrapper.DialParams params = new DialResultWrapper.DialParams();
        params.targetId = (String) map.get("targetId");
        params.callModuleEnum = (String) map.get("callModuleEnum");
        params.businessId = (String) map.get("businessId");
        // Posts to the customer endpoint. Reply validation matches dialOwner, but the result is
        // handled by handleDialReuslt.
        AndroidNetworking.post(UrlConstant.DIAL_BASE)
                .addApplicationJsonBody(params)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<DialResultWrapper.DialResult>>() {
                }, new ParsedRequestListener<ReturnResult<DialResultWrapper.DialResult>>() {
                    @Override
                    public void onResponse(ReturnResult<DialResultWrapper.DialResult> arg) {
                        if (arg == null) {
                            showError(listener, SaasApplicationContext.application.getString(R.string.common_data_exception));
                        } else if (!arg.isSucceed()) {
                            showError(listener, TextUtils.isEmpty(arg.message) ? SaasApplicationContext.application.getString(R.string.common_data_exception) : arg.message);
                        } else if (arg.result == null) {
                            showError(listener, SaasApplicationContext.application.getString(R.string.common_data_exception));
                        } else {
                            handleDialReuslt(arg.result, arg.message, listener);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        showError(listener, SaasApplicationContext.application.getString(R.string.common_data_exception));
                    }
                });
    }

    /**
     * Success needs success to be Boolean.TRUE; null counts as failure. If callMode equals
     * DialModelEnum.BEELINE.name(), the listener gets beelinePhone(id, smallNumber); otherwise
     * sucess(sessionId). For example, success=true with callMode "BEELINE" gives beelinePhone,
     * while success=true with any other callMode gives sucess. On failure the server message is
     * preferred over the generic text.
     */
    private static void handleDialReuslt(DialResultWrapper.DialResult result, String msg, final DialListener listener) {
        if (result != null && result.success != null && result.success) {
            if (TextUtils.equals(result.callMode, DialModelEnum.BEELINE.name())) {
                listener.beelinePhone(result.id, result.smallNumber);
            } else {
                goNext(listener, result.sessionId);
            }
        } else {
            showError(listener, !TextUtils.isEmpty(msg) ? msg : SaasApplicationContext.application.getString(R.string.common_data_exception));
        }
    }

    /**
     * Checks the flags in order: backendCall first, then smallNumberCall, then a fallback to
     * realNumber. For example, backendCall=null, smallNumberCall=true and smallNumber="" gives
     * onError("小号号码出错"). With both flags null and realNumber set, the result is
     * dialPhone(realNumber).
     */
    private static void handleHouseDialReuslt(DialResultWrapper.HouseDialResult result, String msg, final DialListener listener) {
        // A server-side call still needs success=true. The callMode split here matches
        // handleDialReuslt.
        if (result.backendCall != null && result.backendCall) {
            if (result.success != null && result.success) {
                if (TextUtils.equals(result.callMode, DialModelEnum.BEELINE.name())) {
                    listener.beelinePhone(result.id, result.smallNumber);
                } else {
                    goNext(listener, result.sessionId);
                }
            } else {
                showError(listener, TextUtils.isEmpty(msg) ? "系统拨号失败" : msg);
            }
        } else if (result.smallNumberCall != null && result.smallNumberCall) {
            if (!TextUtils.isEmpty(result.smallNumber)) {
                listener.dialPhone(result.smallNumber);
            } else {
                showError(listener, "小号号码出错");
            }
        } else {
            if (!TextUtils.isEmpty(result.realNumber)) {
                listener.dialPhone(result.realNumber);
            } else {
                showError(listener, SaasApplicationContext.application.getString(R.string.common_data_exception));
            }
        }
    }

    //单点拨号轮训获取是否拨通
    public static void loadDailFinalResult(final String sessionId, final DialFinalResultListener listener) {
        // The body carries only sessionId. The JSONException catch is empty, so the request is
        // posted even if the put fails.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionId", sessionId);
        } catch (JSONException e) {
        }

        // listener is used without a null check, so callers must supply one.
        AndroidNetworking.post(UrlConstant.DIAL_STATE)
                .addJSONObjectBody(jsonObject)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<DialFinalResult>>() {
                }, new ParsedRequestListener<ReturnResult<DialFinalResult>>() {
                    @Override
                    public void onResponse(ReturnResult<DialFinalResult> arg) {
                        if (arg == null) {
                            listener.onError(SaasApplicationContext.application.getString(R.string.common_data_exception));
                        } else if (!arg.isSucceed()) {
                            listener.onError(TextUtils.isEmpty(arg.message) ? SaasApplicationContext.application.getString(R.string.common_data_exception) : arg.message);
                        } else if (arg.result == null) {
                            listener.onError(SaasApplicationContext.application.getString(R.string.common_data_exception));
                        } else {
                            DialFinalResult result = arg.result;
                            // The sucess callback passes back the sessionId given to this method,
                            // not a value read from the reply.
                            if (result.isDialConnect()) {
                                listener.sucess(sessionId);
                            } else {
                                listener.onError("拨号出现错误");
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        listener.onError(SaasApplicationContext.application.getString(R.string.common_data_exception));
                    }
                });
    }

    /**
     * An empty or null phone shows a toast and returns before any permission request is made.
     */
    public static void callPhone(final FragmentActivity context, final String phone, final PhoneDialNextListener next) {
        if (TextUtils.isEmpty(phone)) {
            ToastHelper.ToastSht("号码获取失败!", context.getApplicationContext());
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(context);
        // AutoDispose ends the subscription at ON_DESTROY, so the grant result is not delivered to
        // a destroyed activity.
        rxPermissions.request(Manifest.permission.CALL_PHONE)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            TelephoneUtil.call(context, phone);
                            if (next != null) {
                                next.next();
                            }
                        } else {
                            gotoPhonePermissionSetting(context);
                        }
                    }
                });
    }

    /**
     * The dialog width is 75% of the screen width, truncated to int; for example, a 1080px screen
     * gives 810px.
     */
    private static void gotoPhonePermissionSetting(final Context context) {
        final EasyDialog dialog = new EasyDialog.Builder(context).view(R.layout.res_center_confirm)
                .widthpx((int) (ScreenUtils.getScreenWidth() * 0.75)).build();
        ((TextView) dialog.findView(R.id.tv_title)).setText("系统电话权限未开启");
        ((TextView) dialog.findView(R.id.tv_content)).setVisibility(View.VISIBLE);
        ((TextView) dialog.findView(R.id.tv_content)).setText("无拨打电话权限，请前往设置内打开 参考路径：设置→应用权限管理→盘客通→权限→允许使用「电话」");
        ((TextView) dialog.findView(R.id.tv_cancel)).setTextColor(context.getResources().getColor(R.color.res_color_33));
        ((TextView) dialog.findView(R.id.tv_cancel)).setText("我知道了");
        ((TextView) dialog.findView(R.id.tv_confirm)).setTextColor(context.getResources().getColor(R.color.res_color_588AC0));
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("前往设定");
        // The dialog is dismissed first, then the app's system settings page opens so the user can
        // grant the phone permission.
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                SystemUtil.goToAppSettings(context);
            }
        });
        // Cancel only closes the dialog; no call is made and no listener is notified.
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Callback pair used by loadDailFinalResult: sucess means the call connected, and onError
     * covers every other outcome.
     */
    public interface DialFinalResultListener {
        void sucess(String sessionId);

        void onError(String msg);
    }

    /**
     * Uses executeForParsed, which runs the request synchronously on the calling thread, so it
     * must be called off the main thread. The query parameter "id" carries enterType. The parsed
     * result is returned as is, without checking for errors.
     */
    public static ReturnResult<String> loadBeelineDialId(String enterType) {
        ReturnResult<String> result = AndroidNetworking.get(UrlConstant.DIAL_SESSIONID)
                .addQueryParameter("id", enterType)
                .build()
                .executeForParsed(new TypeToken<ReturnResult<String>>() {
                })
                .getResult();
        return result;
    }
}
