/*
 * Exposes a React Native native module, registered as "QFReactHelper", whose methods the JS side
 * calls to drive native behaviour: ARouter screen jumps, Umeng sharing, dialling behind a runtime
 * permission, reading contacts, analytics, launching map apps and posting EventBus events. Nearly
 * every method reads getCurrentActivity() and then moves its work onto the UI thread, through
 * runOnUiThread or a main-looper Handler, before it shows dialogs or starts screens, because
 * bridge calls do not arrive on the main thread. Sharing runs from shareDlg's bottom sheet,
 * through its click listener, into share or shareImage and then UMShareHelper, whose result
 * callback reports back through show. The only mutable instance state is bottomView, the newest
 * share sheet. The constructor also publishes the bridge context through a static field of
 * RNEventListener.
 */
package com.calriria.agent.hybrid.react;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.RNFetchBlob.Utils.PathResolver;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.IdNameBean;
import com.calriria.agent.common.qenum.Scheme;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.TelephoneUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UMShareHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.common.widget.CommonChoiceOneDialogFragment;
import com.calriria.agent.hybrid.R;
import com.calriria.agent.hybrid.bean.ADItemBean;
import com.calriria.agent.hybrid.ui.BrokerOldReactMainActivity;
import com.calriria.agent.hybrid.ui.XPTReactFragmentActivity;
import com.calriria.agent.hybrid.ui.XPTReactMainActivity;
import com.calriria.agent.service.bean.LoginUser;
import com.calriria.agent.service.bean.SortModel;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.provider.ILogoutService;
import com.calriria.agent.service.ui.activity.QFServiceContactPickerActivity;
import com.calriria.agent.service.util.ContactsUtils;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * rn 帮助类
 */
public class QFReactHelperModule extends ReactContextBaseJavaModule {

    /**
     * Keys of the two constants exported to JS by getConstants.
     */
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";

    /**
     * The context is written to a static field, so each newly built module replaces the context
     * that RNEventListener holds.
     */
    public QFReactHelperModule(ReactApplicationContext reactContext) {
        super(reactContext);
        RNEventListener.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.QFReactHelper.
        return "QFReactHelper";
    }

    @Override
    public Map<String, Object> getConstants() {
        // JS reads these as QFReactHelper.SHORT = 0 and QFReactHelper.LONG = 1.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, 0);
        constants.put(DURATION_LONG_KEY, 1);
        return constants;
    }

    @ReactMethod
    public void onSaasEventChange(String eventName, ReadableMap data) {
        if (TextUtils.equals(eventName, "insertReservation")) {

        }
    }

    /**
     * 退出登录
     */
    @ReactMethod
    public void logout() {
        // With no current activity the call does nothing; otherwise the logout provider is looked
        // up through ARouter and called on the UI thread with false.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance().navigation(ILogoutService.class).logout(false);
                }
            });
        }
    }

    /**
     * 通讯录
     * @param promise callback
     */
    @ReactMethod
    public void contactsList(final Promise promise ) {
        // The activity is captured once and later cast to FragmentActivity, so the RN host must be
        // a FragmentActivity for this call to work.
        final Activity mContext = getCurrentActivity();
        if (mContext != null) {
            // RxPermissions works through the activity's fragment manager, so the request is
            // posted to the main looper rather than run on the bridge thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post( new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) mContext);
                // AutoDispose ties the subscription to ON_DESTROY, so the grant result is dropped
                // if the activity is destroyed before the user answers.
                rxPermissions.request(Manifest.permission.READ_CONTACTS).doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                }).as(AutoDispose.<Boolean>autoDisposable(AndroidLifecycleScopeProvider.from((FragmentActivity) mContext, Lifecycle.Event.ON_DESTROY))).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The Boolean is true only when READ_CONTACTS was granted.
                        if (aBoolean) {
                            try {
                                WritableArray array = Arguments.createArray();
                                ArrayList<SortModel> mAllContactsList = (ArrayList) ContactsUtils.getSortContactsInfo(mContext, null);
                                // The promise is resolved with the list, which may be empty. A
                                // denied permission or an exception rejects it, and the JS side
                                // also sees a toast or a log line.
                                if (!ArrayUtils.isEmpty(mAllContactsList)) {
                                    for (SortModel sortModel : mAllContactsList) {
                                        // Each contact becomes one {name, phone} map; for example
                                        // a SortModel with name "A" and phoneNumber "123" is
                                        // pushed as {name: "A", phone: "123"}.
                                        WritableMap map = Arguments.createMap();
                                        map.putString("name",sortModel.name);
                                        map.putString("phone",sortModel.phoneNumber);
                                        array.pushMap(map);
                                    }
                                }
                                promise.resolve(array);
                            } catch (Exception e) {
                                MyLogger.getLogger().d(e.getMessage());
                                ToastHelper.ToastSht("通讯录获取失败",mContext);
                                promise.reject("CONTACTS_ERROR", e.getMessage());
                            }
                        } else {
                            MyLogger.getLogger().d("grant deny!!! ");
                            promise.reject("PERMISSION_DENIED", "READ_CONTACTS not granted");
                        }
                    }
                });
            }
        });}
    }

    /**
     * 返回上一层
     */
    @ReactMethod
    public void navPop() {
        // Clears RNSplashScreen's static activity and dialog references before the activity
        // finishes, so they no longer point at it.
        RNSplashScreen.mActivity = null;
        RNSplashScreen.mSplashDialog = null;
        final Activity mContext = getCurrentActivity();
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContext.finish();
                }
            });
        }
    }

    /**
     * 显示 toast
     */
    @ReactMethod
    public void show(String message, int duration) {
        // Uses the application context, so the toast shows even when no activity is current; this
        // is also the path the share callbacks use to report their result.
        Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * 跳转至房源详情
     */
    public void goHouseDetail(String houseId) {
        // Not a ReactMethod, so only Java callers reach this overload; it passes "0" as the type.
        goHouseDetail(houseId, "0");
    }

    /**
     * 跳转至房源详情
     */
    @ReactMethod
    public void goHouseDetail(String houseId, String type) {
        // Only houseId travels, under ExtraConstant.STRING_KEY. NEW_TASK is set because ARouter's
        // navigation() without a context starts the activity from its application context.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            ARouter.getInstance()
                    .build("/house/detail")
                    .withString(ExtraConstant.STRING_KEY, houseId)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
    }

    /**
     * 统计分析项
     */
    @ReactMethod
    public void statistical(String type, String pageName) {
        // "start" and "end" bracket a page view for pageName; any other type, null included, logs
        // pageName as a custom event id.
        if ("start".equals(type)) {
            MobclickAgent.onPageStart(pageName);
        } else if ("end".equals(type)) {
            MobclickAgent.onPageEnd(pageName);
        } else {
            MobclickAgent.onEvent(getReactApplicationContext(), pageName);
        }
    }

    /**
     * 界面响应事件
     */
    @ReactMethod
    public void nativeEvent(String nativeData, Promise promise) {
        // Resolves with null once the toast is shown, so an awaiting JS caller always continues.
        Toast.makeText(getReactApplicationContext(), "nativeEvent  type " + nativeData, Toast.LENGTH_LONG).show();
        promise.resolve(null);
    }

    /**
     * 隐藏启动界面
     */
    @ReactMethod
    public void hideDialog() {
        // The current activity may be null here; RNSplashScreen.hide receives it as is.
        RNSplashScreen.hide(getCurrentActivity());
    }

    // 是否隐藏底部tabbar
     @ReactMethod
    public void showMainTabbar(boolean flag) {
        // Only an XPTReactFragmentActivity host has a tab bar to toggle; with any other host the
        // call does nothing.
        if (getCurrentActivity() != null && getCurrentActivity() instanceof XPTReactFragmentActivity) {
            ((XPTReactFragmentActivity) getCurrentActivity()).showTabBar(flag);
        }
    }

    /**
     * 友盟微信分享链接
     * @param title
     * @param desc
     * @param url
     * @param imageUrl  图片
     */
    @ReactMethod
    public void shareChatCircleWeb(final String title, final String desc, final String url, final String imageUrl) {
        // The activity is read again inside the runnable, so the share goes to whichever activity
        // is current when the UI thread runs it.
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Builds a web link card for the WEIXIN_CIRCLE platform; the thumbnail comes
                    // from imageUrl through UMShareHelper.getUMImage.
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);//标题
                    web.setDescription(desc);//描述
                    web.setThumb(UMShareHelper.getUMImage(getCurrentActivity(),imageUrl));
                    new ShareAction(getCurrentActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).share();
                }
            });
        }
    }

    /**
     * 友盟分享视频
     * @param videoUrl
     * @param videoCover
     * @param title
     * @param desc
     */
    @ReactMethod
    public void shareVideo(final String videoUrl, final String videoCover, final String title, final String desc, final String shareType) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cover is built as a plain UMImage from videoCover, not through
                    // UMShareHelper.getUMImage.
                    UMVideo umVideo = new UMVideo(videoUrl);
                    umVideo.setThumb(new UMImage(getCurrentActivity(), videoCover));//视频的封面
                    umVideo.setTitle(title);//视频的标题
                    // A null or empty description is sent as "".
                    umVideo.setDescription(TextUtils.isEmpty(desc) ? "" : desc); //视频的描述
                    // shareType is a platform name that SHARE_MEDIA.convertToEmun turns into the
                    // target platform.
                    new ShareAction(getCurrentActivity()).setPlatform(SHARE_MEDIA.convertToEmun(shareType)).withMedia(umVideo).share();
                }
            });
        }
    }

    /**
     * 友盟分享文本
     * @param text
     * @param shareType
     */
    @ReactMethod
    public void shareText(final String text, final String shareType) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null or empty text is replaced by a single space, so withText never receives
                    // an empty value.
                    new ShareAction(getCurrentActivity())
                            .withText(TextUtils.isEmpty(text) ? " " : text)
                            .setPlatform(SHARE_MEDIA.convertToEmun(shareType)).share();
                }
            });
        }
    }

    /**
     * 友盟微信小程序分享
     * @param webPageUrl web链接地址(如果微信有没更新的,会使用)  --  备用
     * @param wxId  小程序id
     * @param path  小程序分享路径
     * @param title
     * @param desc
     * @param thumbImage
     */
    @ReactMethod
    public void shareWechatMini(final String webPageUrl, final String wxId, final String path, final String title, final String desc, final String thumbImage) {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // webPageUrl is the fallback link handed to UMMin, wxId becomes the mini
                    // program user name, and path is the page inside it; the target is always the
                    // WEIXIN platform.
                    UMMin umMin = new UMMin(webPageUrl);
                    UMImage umImage = UMShareHelper.getUMImage(getCurrentActivity(),thumbImage);
                    umMin.setThumb(umImage); // 缩略图
                    umMin.setTitle(title);
                    umMin.setDescription(desc);
                    umMin.setPath(path);
                    umMin.setUserName(wxId);
                    new ShareAction(getCurrentActivity()).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).share();
                }
            });
        }
    }

    /**
     * 微信朋友圈分享截图
     * @param imagePath
     */
    @ReactMethod
    public void shareScreenCutViewToWechatCircle(final String imagePath) {
        // The work is queued twice through runOnUiThread; the inner call runs at once because by
        // then it is already on the UI thread.
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getCurrentActivity() != null) {
                        getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String file = imagePath;
                                if (Scheme.CONTENT == Scheme.ofUri(imagePath)) {
                                    file = PathResolver.getRealPathFromURI(getCurrentActivity(), Uri.parse(imagePath));
                                    file = Scheme.FILE.wrap(file);
                                }
                                UMImage umImage = UMShareHelper.getUMImage(getCurrentActivity(), file);
                                new ShareAction(getCurrentActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(umImage).share();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 查看单个视频
     * @param url
     */
    @ReactMethod
    public void playVideo(String url) {
        // url is captured by the runnable and sent as ExtraConstant.STRING_KEY to the single-video
        // player route.
        final Activity mContext = getCurrentActivity();
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ARouter.getInstance()
                            .build("/service/playSingle")
                            .withString(ExtraConstant.STRING_KEY, url)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }
            });
        }
    }

    /**
     * 打开应用 (微信)
     * @param appName
     */
    @ReactMethod
    public void openApp(String appName) {
        final Activity mContext = getCurrentActivity();
        // Does nothing for an empty name or when no activity is current.
        if (TextUtils.isEmpty(appName) || mContext == null) return;
        // The match ignores case, so "WeiXin" and "WEIXIN" both open the app; any other name does
        // nothing.
        if (TextUtils.equals("weixin", appName.toLowerCase())) {
            SystemUtil.goToWeChat(mContext);
        }
    }

    /**
     * 分享页面 H5 传来
     * @param type
     * @param title
     * @param content
     * @param shareImage
     * @param shareUrl
     */
    @ReactMethod
    public void share(String type, String title, String content, String shareImage, String shareUrl) {
        if (getCurrentActivity() != null) {
            // Both image types open the share sheet with empty text fields and forward type as the
            // sheet's shareType. The sheet then decodes Base64 for SHARETYPE_IMAGE and passes a
            // path or URL for SHARETYPE_IMAGE_URL.
            if ("SHARETYPE_IMAGE".equals(type) || "SHARETYPE_IMAGE_URL".equals(type)) {// 跳转分享图片
                shareDlg(getCurrentActivity(), "", "", "", shareImage, type);
            } else if ("SHARETYPE_URL".equals(type)) {//跳转分享链接
                // Passes an empty shareType, so every button in the sheet falls through to a link
                // share built from title, content, shareUrl and the thumbnail shareImage.
                shareDlg(getCurrentActivity(), title, content, shareUrl, shareImage, "");
            } else if ("ECARD_WECHAT_LIST".equals(type)) { //直接分享图片给微信（E卡）
                // The E-card branches skip the sheet and share shareImage straight to one platform
                // after logging an analytics event.
                UmengAnalysisUtil.onEvent(getCurrentActivity(), "Ecard_Share_Weixin");
                String file = "";
                // The check is on the client's package name; when it is missing, a toast is shown
                // and nothing is shared.
                if (AppUtils.isAppInstalled("com.tencent.mm")) {
                    file = shareImage;
                    // The same content-URI-to-file conversion as in
                    // shareScreenCutViewToWechatCircle.
                    if (Scheme.CONTENT == Scheme.ofUri(shareImage)) {
                        file = PathResolver.getRealPathFromURI(getCurrentActivity(), Uri.parse(shareImage));
                        file = Scheme.FILE.wrap(file);
                    }
                    UMImage umImage = UMShareHelper.getUMImage(getCurrentActivity(), file);
                    new ShareAction(getCurrentActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(umImage).share();
                } else {
                    ToastHelper.ToastSht("没有安装微信!",getCurrentActivity());
                }
                // Runs whether or not the share started, so the E-card guide flag is cleared even
                // when the client is missing.
                completeGuide("ECARD");
            } else if ("ECARD_FRIENDS_CIRCLE".equals(type)) { //直接分享图片给微信朋友圈（E卡）
                UmengAnalysisUtil.onEvent(getCurrentActivity(), "Ecard_Share_Weixin_Circle");
                String file = "";
                if (AppUtils.isAppInstalled("com.tencent.mm")) {
                    file = shareImage;
                    if (Scheme.CONTENT == Scheme.ofUri(shareImage)) {
                        file = PathResolver.getRealPathFromURI(getCurrentActivity(), Uri.parse(shareImage));
                        file = Scheme.FILE.wrap(file);
                    }
                    UMImage umImage = UMShareHelper.getUMImage(getCurrentActivity(), file);
                    new ShareAction(getCurrentActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(umImage).share();
                } else {
                    ToastHelper.ToastSht("没有安装微信!",getCurrentActivity());
                }
                completeGuide("ECARD");
            }
        }
    }

    /**
     *  完成引导
     * @param guideType
     */
    @ReactMethod
    public void completeGuide(String guideType) {
        // The guide flag is written only when the host is XPTReactMainActivity and guideType is
        // "ECARD"; in any other case nothing is stored.
        if (getCurrentActivity() != null && getCurrentActivity() instanceof  XPTReactMainActivity) {
            if ("ECARD".equals(guideType)) {
                SharedPreferencesUtils.put("SHOW_ECARD_GUIDE",false);
            }
        }
    }

    /**
     * 打电话 针对钻房 电话列表
     */
    @ReactMethod
    public void callOwnerList(final ReadableMap params) {
        // Dials only inside a BrokerOldReactMainActivity host.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getCurrentActivity() instanceof BrokerOldReactMainActivity){
                    // houseId must be present and non-empty before the host's dialPhone is called;
                    // ownerId is passed as read.
                    if(!params.hasKey("houseId")) return;
                    String houseId = params.getString("houseId");
                    if (TextUtils.isEmpty(houseId)) return;
                    String ownerId = params.getString("ownerId");
                    ((BrokerOldReactMainActivity)getCurrentActivity()).dialPhone(houseId,ownerId);
                }
            }
        });
    }

    /**
     * 拨打电话
     */
    @ReactMethod
    public void callPhone(final String phoneNum) {
        // Returns at once when no activity is current; otherwise the permission request runs on
        // the UI thread.
        if (getCurrentActivity()==null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The host is cast to FragmentActivity for RxPermissions and for the ON_DESTROY
                // scope that drops the result after destruction.
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) getCurrentActivity());
                rxPermissions.request(Manifest.permission.CALL_PHONE).as(
                        AutoDispose.<Boolean>autoDisposable(
                                AndroidLifecycleScopeProvider.from((FragmentActivity) getCurrentActivity(),
                                        Lifecycle.Event.ON_DESTROY)))
                        .subscribe(new Consumer<Boolean>() {
                            public void accept(Boolean aBoolean) throws Exception {
                                // Dials only when CALL_PHONE is granted; a denial ends the call
                                // with no message.
                                if (aBoolean) {
                                    TelephoneUtil.call(getCurrentActivity(), phoneNum);
                                }
                            }
                        });
            }
        });
    }

    /**
     * ActionSheet 拨打电话
     * phones 数组
     */
    @ReactMethod
    public void callMutablePhone(final ReadableArray phones) {
        if (getCurrentActivity()==null) return;
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<IDisplay> nameBeanArrayList = new ArrayList<>();
                // Each number serves as both id and display name of its row; for example ["111",
                // "222"] gives two rows, and picking the second dials "222".
                for (int i = 0; i < phones.size(); i++) {
                    nameBeanArrayList.add(new IdNameBean(phones.getString(i),phones.getString(i)));
                }

                // The permission is requested only after the user picks a number, and the dialog
                // is shown on the host's support fragment manager.
                CommonChoiceOneDialogFragment.newInstance(nameBeanArrayList).setOnDialogCompleteLinstner(new CommonChoiceOneDialogFragment.OnDialogCompleteLinstner() {
                    @Override
                    public void OnDialogComplete(IDisplay data) {
                        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) getCurrentActivity());
                        rxPermissions.request(Manifest.permission.CALL_PHONE).as(
                                AutoDispose.<Boolean>autoDisposable(
                                        AndroidLifecycleScopeProvider.from((FragmentActivity) getCurrentActivity(),
                                                Lifecycle.Event.ON_DESTROY)))
                                .subscribe(new Consumer<Boolean>() {
                                    public void accept(Boolean aBoolean) throws Exception {
                                        if (aBoolean) {
                                            TelephoneUtil.call(getCurrentActivity(), data.getDisplayName());
                                        }
                                    }
                                });
                    }
                }).show(((FragmentActivity) getCurrentActivity()).getSupportFragmentManager(),"tag");
            }
        });
    }

    /**
     * 处理跳 rn 界面
     *
     * @param type
     * @param params window.nativeEvent.showPage('', {})
     */
    @ReactMethod
    public void showPage(String type, final ReadableMap params) {
        // Dispatches on type; a type that matches no branch does nothing. Each branch that starts
        // a screen or shows a toast does so on the UI thread.
        if (getCurrentActivity() == null) return;
        if (TextUtils.equals("NEWHOUSE_CALC", type)) {//计算器
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity mContext = getCurrentActivity();
                    if (mContext != null) {
                        ARouter.getInstance().build("/house/calc").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                    }
                }
            });
        } else if (TextUtils.equals("NEWHOUSE_SHARE", type)) {//分享
            // Rapid repeated taps are dropped by ClickFilter, so only the first opens the share
            // sheet.
            if (ClickFilter.isFastDoubleClick()) return;
            // Maps the keys title, content, link and imageUrl onto shareDlg, with an empty
            // shareType so the sheet shares a link.
            shareDlg(getCurrentActivity(), params.getString("title"), params.getString("content"), params.getString("link"), params.getString("imageUrl"), "");
        } else if (TextUtils.equals("NEWHOUSE_ADDRESS", type)) {//通讯录
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the contact picker and also shows a short toast.
                    SystemUtil.gotoActivity(getCurrentActivity(), QFServiceContactPickerActivity.class, false);
                    ToastHelper.ToastSht("暂缺",getCurrentActivity().getApplicationContext());
                }
            });
        } else if (TextUtils.equals("NEWHOUSE_ALBUM", type)) {//相册
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "data" takes priority over "images". "data" goes as a serializable list
                    // together with the "index" int, while "images" goes as a string list with no
                    // index; with neither key, nothing opens.
                    if (params.hasKey("data")) {
                        ArrayList<Object> mList = params.getArray("data").toArrayList();
                        ARouter.getInstance()
                                .build("/house/pictures")
                                .withSerializable(ExtraConstant.OBJECT_KEY, mList)
                                .withInt(ExtraConstant.INT_KEY, params.getInt("index"))
                                .withString(ExtraConstant.STRING_KEY, "RN")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                    } else if (params.hasKey("images")) {
                        ArrayList mList = params.getArray("images").toArrayList();
                        ARouter.getInstance()
                                .build("/house/pictures")
                                .withStringArrayList(ExtraConstant.LIST_KEY, mList)
                                .withString(ExtraConstant.STRING_KEY, "RN")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                    }
                }
            });
        } else if (TextUtils.equals("NEWHOUSE_MAP", type)) {//地图 -- 暂缺
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else if (TextUtils.equals("NEWHOUSE_WEBVIEW", type)) {//webview
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page to open comes from the canshare, title and url keys, packed into an
                    // ADItemBean.
                    ADItemBean bean = new ADItemBean();
                    bean.canShare = params.getBoolean("canshare");
                    bean.title = params.getString("title");
                    bean.url = params.getString("url");
                    ARouter.getInstance().build("/hybrid/advertisedetail")
                            .withSerializable(ExtraConstant.OBJECT_KEY, bean)
                            .navigation();
                }
            });
        } else if (TextUtils.equals("CHECK_MATHING_HOUSELIST", type)) {//匹配房源
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.ToastSht("暂缺",getCurrentActivity().getApplicationContext());
                }
            });
        } else if (TextUtils.equals("CUSTOMER_TURN_PRIVATE", type)) {//转私客
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoCustomerEntryActivity(params);
                }
            });
        } else if (TextUtils.equals("CUSTOMER_LIST", type)) {//客户列表
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoCustomerListActivity(params);
                }
            });
        } else if (TextUtils.equals("CUSTOMER_DETAIL", type)) {//客源详情
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoCustomerDetailActivity(params);
                }
            });
        } else if (TextUtils.equals("PERSON_INFO", type)) {// 个人资料
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gotoPersonDataV4Activity(params);
                }
            });
        } else if (TextUtils.equals("APP_MAIN", type)) {// 首页
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the main screen, then finishes the current activity if one is still
                    // current.
                    ARouter.getInstance().build("/core/main").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                    if (getCurrentActivity() != null) {
                        getCurrentActivity().finish();
                    }
                }
            });
        } else if (TextUtils.equals("ATTENDCARD_MAP", type)) {//打卡位置 -- 暂缺
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.ToastSht("暂缺",getCurrentActivity().getApplicationContext());
                }
            });
        } else if (TextUtils.equals("ATTENDCARD_REMARK", type)) {//打卡备注 -- 暂缺
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.ToastSht("暂缺",getCurrentActivity().getApplicationContext());
                }
            });
        } else if (TextUtils.equals("onCityChanged", type)) {// 切换城市  window.nativeEvent.showPage('onCityChanged',{cityCode:'440300'})
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A key that is absent or null leaves its value null.
                    String cityCode = null;
                    String cityName = null;
                    if (params.hasKey("cityCode") && !params.isNull("cityCode")) {
                        cityCode = params.getString("cityCode");
                    }

                    if (params.hasKey("cityName") && !params.isNull("cityName")) {
                        cityName = params.getString("cityName");
                    }
                    Log.d("QFReactHelperModule", "cityCode: " + cityCode + " , cityName: " + cityName);

                    // 原来城市
                    String cityCode_orig = SharedPreferencesUtils.get("xf_city_code", "");

                    // The event is posted only when the code differs from the stored xf_city_code,
                    // whose default is "". For example, stored "440300" and cityCode "440300" post
                    // nothing, while an empty store and no cityCode compare "" with null and do
                    // post, with null values.
                    if (!TextUtils.equals(cityCode_orig, cityCode)) {
                        EventBus.getDefault().post(new EventMessage.XFChangeCityEvent(cityCode, cityName));
                    }
                }
            });
        } else if (TextUtils.equals("positionSwitch", type)) {//切换岗位
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginUser loginUser = ServiceComponentUtil.getLoginUser();
                    // With no logged-in user the current position id is "" and the list stays
                    // empty.
                    String positionId = loginUser == null ? "" : loginUser.positionLinkId;
                    ArrayList<LoginUser.PositionLinkModelListBean> positionList = new ArrayList<>();
                    // 筛选出 新房岗位
                    if (loginUser != null && !ArrayUtils.isEmpty(loginUser.positionLinkModelList)) {
                        for (LoginUser.PositionLinkModelListBean listBean : loginUser.positionLinkModelList) {
                            // Keeps only positions whose orgType is "NEWHOUSE".
                            if (TextUtils.equals("NEWHOUSE", listBean.orgType)) {
                                positionList.add(listBean);
                            }
                        }
                    }
                    // Index of the current position within the filtered list, or -1 when it is
                    // absent. For example, positions [A SALE, B NEWHOUSE, C NEWHOUSE] with C
                    // current filter to [B, C], giving 1.
                    int defaultPostion = -1;
                    for (int i = 0; i < positionList.size(); i++) {
                        if (TextUtils.equals(positionId, positionList.get(i).positionLinkId)) {
                            defaultPostion = i;
                            break;
                        }
                    }
                    ARouter.getInstance().build("/service/changeCompany")
                            .withString(ExtraConstant.STRING_KEY, "选择岗位")
                            .withSerializable(ExtraConstant.LIST_KEY, positionList)
                            .withInt(ExtraConstant.INT_KEY, defaultPostion)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }
            });
        }
    }

    /**
     * 跳转录入客户界面
     */
    private void gotoCustomerEntryActivity(ReadableMap params) {
        // Each missing key leaves its value null, and the null is still passed as an extra.
        String clueId = null;
        String phone = null;
        String orgin = null;

        if (params.hasKey("clueId")) {
            clueId = params.getString("clueId");
        }

        if (params.hasKey("phone")) {
            phone = params.getString("phone");
        }

        if (params.hasKey("orgin")) {
            orgin = params.getString("orgin");
        }

        Activity mContext = getCurrentActivity();
        if (mContext != null) {
            ARouter.getInstance()
                    .build("/customer/entryCus")
                    .withString(ExtraConstant.STRING_KEY, "ADD")
                    .withString("clueId", clueId)
                    .withString("customerMobile", phone)
                    .withString("source", orgin)
                    .withBoolean(ExtraConstant.BOOLEAN_KEY, !TextUtils.isEmpty(orgin) && TextUtils.equals("VISITOR_ANALYSE", orgin))
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
    }

    /**
     * 跳转到客户列表界面
     */
    private void gotoCustomerListActivity(ReadableMap params) {
        Activity mContext = getCurrentActivity();
        if (mContext != null) {
            // Opens the main screen with SHOW_CUSTOMER_GROUP_LIST set to true.
            ARouter.getInstance().build("/core/main")
                    .withBoolean("SHOW_CUSTOMER_GROUP_LIST", true)// 跳转到首页客户列表界面
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
    }

    /**
     * 跳转到客源详情界面
     */
    private void gotoCustomerDetailActivity(ReadableMap params) {
        String customerId = null;
        // customerId stays null when the key is absent and is sent as ExtraConstant.STRING_KEY.
        if (params.hasKey("customerId")) {
            customerId = params.getString("customerId");
        }

        Activity mContext = getCurrentActivity();
        if (mContext != null) {
            ARouter.getInstance().build("/customer/QFCustomerDetailActivity")
                    .withString(ExtraConstant.STRING_KEY, customerId)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }
    }

    /**
     * 跳转到个人资料界面
     */
    private void gotoPersonDataV4Activity(ReadableMap params) {
        // Only shows a short toast.
        ToastHelper.ToastSht("暂缺",getCurrentActivity().getApplicationContext());
    }

    private void putHouseParam(String type, ReadableMap params, Intent intent) {
    }

    /**
     * The share sheet most recently built by shareDlg. It is written on the UI thread, and each
     * shareDlg call replaces it, so disMissShareDlg closes only the newest sheet.
     */
    BottomView bottomView;

    /**
     * Does nothing until a sheet has been built.
     */
    private void disMissShareDlg() {
        if (bottomView != null) {
            bottomView.dismissBottomView();
        }
    }

    /**
     * 分享弹框
     * @param mContext
     * @param title
     * @param desc
     * @param url
     * @param imgUrl
     * @param shareType
     */
    public void shareDlg(Activity mContext, String title, String desc, String url, final String imgUrl, String shareType) {
        // The sheet is built on the UI thread and closes before any share starts. mContext,
        // shareType, title, desc and url are captured by the listener, so a click uses the values
        // from the call that built this sheet.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomView = new BottomView(mContext, R.style.common_BottomViewTheme_Defalut, R.layout.common_include_share);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every platform button follows the same steps: close the sheet, check
                        // that the client package is installed, then share a decoded Base64 bitmap
                        // for "SHARETYPE_IMAGE", an image path or URL for "SHARETYPE_IMAGE_URL",
                        // or otherwise a link card with imgUrl as its thumbnail.
                        if (v.getId() == R.id.btn_close) {
                            disMissShareDlg();
                        } else if (v.getId() == R.id.btn_weixin) {
                            disMissShareDlg();
                            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                                if ("SHARETYPE_IMAGE".equals(shareType)) {// Base64 图片
                                    shareImage(mContext, SHARE_MEDIA.WEIXIN, stringtoBitmap(imgUrl));
                                } else if ("SHARETYPE_IMAGE_URL".equals(shareType)) {// 图片地址
                                    shareImage(mContext, SHARE_MEDIA.WEIXIN, imgUrl);
                                } else {
                                    share(mContext, UMShareHelper.ShareType.WECHAT.getShareType(), title, desc, url, imgUrl);
                                }
                            } else {
                                ToastHelper.ToastSht("没有安装微信!",mContext);
                            }
                        } else if (v.getId() == R.id.btn_weixin_circle) {
                            disMissShareDlg();
                            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                                if ("SHARETYPE_IMAGE".equals(shareType)) {
                                    shareImage(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, stringtoBitmap(imgUrl));
                                } else if ("SHARETYPE_IMAGE_URL".equals(shareType)) {
                                    shareImage(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, imgUrl);
                                } else {
                                    share(mContext, UMShareHelper.ShareType.TIMELINE.getShareType(), title, desc, url, imgUrl);
                                }
                            } else {
                                ToastHelper.ToastSht("没有安装微信!",mContext);
                            }
                        } else if (v.getId() == R.id.btn_qq) {
                            disMissShareDlg();
                            if (AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                                if ("SHARETYPE_IMAGE".equals(shareType)) {
                                    shareImage(mContext, SHARE_MEDIA.QQ, stringtoBitmap(imgUrl));
                                } else if ("SHARETYPE_IMAGE_URL".equals(shareType)) {
                                    shareImage(mContext, SHARE_MEDIA.QQ, imgUrl);
                                } else {
                                    share(mContext, UMShareHelper.ShareType.QQ.getShareType(), title, desc, url, imgUrl);
                                }
                            } else {
                                ToastHelper.ToastSht("没有安装QQ!",mContext);
                            }
                        }
                    }
                };

                bottomView.getView().findViewById(R.id.btn_close).setOnClickListener(onClickListener);
                bottomView.getView().findViewById(R.id.btn_weixin).setOnClickListener(onClickListener);
                bottomView.getView().findViewById(R.id.btn_weixin_circle).setOnClickListener(onClickListener);
                bottomView.getView().findViewById(R.id.btn_qq).setOnClickListener(onClickListener);
                // The copy button is part of the shared layout but is hidden in this sheet.
                View copy = bottomView.getView().findViewById(R.id.btn_copy);
                copy.setVisibility(View.GONE);
                bottomView.showBottomView(false);
            }
        });
    }

    /**
     * 指定平台分享
     * @param mContext
     * @param shareType
     * @param title
     * @param desc
     * @param url
     * @param imgUrl
     */
    public void share(final Activity mContext, String shareType, String title, String desc, String url, String
            imgUrl) {
        // The listener toasts the result on the UI thread, because afterShare is not guaranteed to
        // run there.
        UMShareHelper umShareHelper = new UMShareHelper(mContext, new UMShareHelper.IUmengShareResultListener() {
            @Override
            public void afterShare(String platform, boolean result) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(result?"分享成功":"分享失败", 3);
                    }
                });
            }
        });

        // shareType here is the string from UMShareHelper.ShareType, not a SHARE_MEDIA value.
        umShareHelper.share(shareType, title, desc, url, imgUrl);
    }

    /**
     * 分享图片
     *
     * @param mContext
     * @param shareMedia
     * @param imgUrl
     */
    public void shareImage(final Activity mContext, SHARE_MEDIA shareMedia, String imgUrl) {
        // The same result toast as in share, for an image given as a path or URL.
        UMShareHelper umShareHelper = new UMShareHelper(mContext, new UMShareHelper.IUmengShareResultListener() {
            @Override
            public void afterShare(String platform, boolean result) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(result?"分享成功":"分享失败", 3);
                    }
                });
            }
        });
        umShareHelper.shareImage(imgUrl, shareMedia);
    }

    /**
     * The bitmap may be null when stringtoBitmap could not decode the input; it is passed to
     * UMShareHelper as is.
     */
    public void shareImage(final Activity mContext, SHARE_MEDIA shareMedia, Bitmap bitmap) {
        UMShareHelper umShareHelper = new UMShareHelper(mContext, new UMShareHelper.IUmengShareResultListener() {
            @Override
            public void afterShare(String platform, boolean result) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(result?"分享成功":"分享失败", 3);
                    }
                });
            }
        });
        umShareHelper.shareImage(bitmap, shareMedia);
    }

    /**
     * Base64 转成 bitmap
     *
     * @param string
     * @return
     */
    public Bitmap stringtoBitmap(String string) {
        // Returns null for bad Base64, where the thrown exception is caught, for bytes that are
        // not an image, where decodeByteArray returns null, and for a null string.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 判断软件是否存在
     */
    @ReactMethod
    public void isAppInstalled(String tag, Callback callback) {
        // Answers with the strings "true" or "false", not a boolean. Only the "amap" and
        // "baidumap" tags are checked against installed packages, and any other tag gets "false".
        if (TextUtils.equals("amap", tag)) {
            callback.invoke(AppUtils.isAppInstalled("com.autonavi.minimap") ? "true" : "false");
        } else if (TextUtils.equals("baidumap", tag)) {
            callback.invoke(AppUtils.isAppInstalled("com.baidu.BaiduMap") ? "true" : "false");
        } else {
            callback.invoke("false");
        }
    }

    /**
     * 跳转至第三方地图导航
     */
    @ReactMethod
    public void startNavi(String type, String latitude, String longitude, String end) {
        // The matching map app must be installed, since startActivity throws
        // ActivityNotFoundException when no app handles the URI; JS can check first with
        // isAppInstalled.
        Activity mContext = getCurrentActivity();
        if (mContext != null) {
            if (TextUtils.equals("amap", type)) {  // amapuri://route/plan/?sid=BGVIS1&slat=36.2&slon=116.1&sname=A&did=BGVIS2&dlat=36.0&dlon=117.1&dname=B&dev=0&t=0
                // Only the destination is set, and the place name is percent-encoded; for example
                // lat "22.5", lon "114.0" and end "A B" give dlat=22.5&dlon=114.0&dname=A%20B.
                Uri uri = Uri.parse("amapuri://route/plan/?dlat="+ latitude +"&dlon="+ longitude +"&dname="+ Uri.encode(end) +"&dev=0&t=0");
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (TextUtils.equals("baidumap", type)) { // baidumap://map/direction?region=北京&origin=name:北京站|latlng:39.936541,116.386358&destination=latlng:31.2,121.4|name:上海&mode=driving&src=andr.baidu.openAPIdemo
                // The destination is "latlng:lat,lon|name:encoded end", and the mode is fixed to
                // driving.
                Uri uri = Uri.parse("baidumap://map/direction?destination=" + "latlng:" + latitude + "," + longitude + "|name:" + Uri.encode(end) + "&mode=driving");
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }

    /**
     * 新房切换城市逻辑
     * @param params
     */
    @ReactMethod
    public void onXFChooseCity(ReadableMap params) {
    }

    /**
     * 新房一键已读
     */
    @ReactMethod
    public void onMessageAllRead() {
        // The event is posted only when an activity is current.
        Activity mContext = getCurrentActivity();
        if (mContext != null) {
            EventBus.getDefault().post(new EventMessage.NewHouseAllReadEvent());
        }
    }
}
