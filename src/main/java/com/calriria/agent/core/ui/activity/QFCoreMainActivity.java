/*
 * Hosts the main tabbed screen, registers the device for vendor push delivery and backs a React
 * Native host. onCreate queries QChat config, reports an ONLINE receive state and takes the
 * ReactInstanceManager from the shared host. It then picks one push branch by ROM or SDK support,
 * either registering or reusing a stored id, and always ends with a push-registration upload.
 * showOrAddFragment builds each tab's fragment lazily, routing three of them through ARouter
 * paths. The lifecycle overrides forward resume, pause, destroy and activity results to the same
 * ReactInstanceManager, and updateUnreadCount drives the unread badge.
 */
package com.calriria.agent.core.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.RomUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.core.R;
import com.calriria.agent.core.ui.fragment.QFCoreMainFragment;
import com.calriria.agent.hybrid.react.IReactNativeHostGenerator;
import com.calriria.agent.hybrid.react.XPTReactNativeHost;
import com.calriria.agent.service.callback.MsgChangeCallBack;
import com.calriria.agent.service.callback.QChatConfigListener;
import com.calriria.agent.service.provider.IRongCloudService;
import com.calriria.agent.service.push.MobileTypeEnum;
import com.calriria.agent.service.push.PushUtils;
import com.calriria.agent.service.ui.activity.BaseMainActivity;
import com.calriria.agent.service.util.BaseServiceUtil;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Registered with ARouter under /core/main so other modules can open it by path.
 */
@Route(path = "/core/main")
public class QFCoreMainActivity extends BaseMainActivity implements MsgChangeCallBack, IReactNativeHostGenerator, DefaultHardwareBackBtnHandler {

    private ReactInstanceManager mReactInstanceManager;
    /**
     * Set when the activity is constructed and returned unchanged by getReactNativeHost.
     */
    private ReactNativeHost reactNativeHost = XPTReactNativeHost.getXPTNativeHost();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取qchat配置信息
        ARouter.getInstance().navigation(IRongCloudService.class).queryQChatInfo(new QChatConfigListener() {
            @Override
            public void onNext() {

            }
        });

        // 在onCreate中获取ReactInstanceManager
        mReactInstanceManager = reactNativeHost.getReactInstanceManager();

        ARouter.getInstance().navigation(IRongCloudService.class).uploadQChatReceive("ONLINE");
        // The branches are tested in order and only the first match runs, so a device that passes
        // more than one check uses the earliest branch.
        if (RomUtils.isXiaomi()) { //小米
            // 获取token
            String pushId = MiPushClient.getRegId(getApplicationContext());
            // Registers again when either the SDK has no id or nothing is stored under
            // REGISTER_ID; when both exist, nothing is sent here.
            if (TextUtils.isEmpty(pushId) || TextUtils.isEmpty(BaseServiceUtil.getValueForKey(PushUtils.REGISTER_ID))) {
                MiPushClient.registerPush(getApplicationContext(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
            }
        } else if (RomUtils.isHuawei()) {
            String pushId = BaseServiceUtil.getValueForKey(PushUtils.REGISTER_ID);
            if (TextUtils.isEmpty(pushId)) {
                // Runs only when no id is stored; the token itself is fetched off the main thread
                // by getHuaweiToken.
                getHuaweiToken();
            }
        } else if (HeytapPushManager.isSupportPush(self)) {
            String pushId = BaseServiceUtil.getValueForKey(PushUtils.REGISTER_ID);
            if (TextUtils.isEmpty(pushId)) {
                HeytapPushManager.register(getApplication(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, String registerId) {
                        // Only a response code of 0 stores the id, marks MOBILE_TYPE and
                        // PUSH_CHANNEL as OPPO and uploads; the other callbacks have empty bodies.
                        if (responseCode == 0) {
                            BaseServiceUtil.save(PushUtils.REGISTER_ID, registerId);
                            BaseServiceUtil.save(PushUtils.MOBILE_TYPE, MobileTypeEnum.OPPO.name());
                            BaseServiceUtil.save(PushUtils.PUSH_CHANNEL, MobileTypeEnum.OPPO.name());
                            ServiceComponentUtil.uploadPushRegister(QFCoreMainActivity.this.getApplication());
                        }
                    }

                    @Override
                    public void onUnRegister(int responseCode) {

                    }

                    @Override
                    public void onSetPushTime(int responseCode, String pushTime) {

                    }

                    @Override
                    public void onGetPushStatus(int responseCode, int status) {

                    }

                    @Override
                    public void onGetNotificationStatus(int responseCode, int status) {

                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
            } else {
                // An id is already stored, so it is written back with the OPPO type and channel
                // and uploaded at once, with no new registration.
                BaseServiceUtil.save(PushUtils.REGISTER_ID, pushId);
                BaseServiceUtil.save(PushUtils.MOBILE_TYPE, MobileTypeEnum.OPPO.name());
                BaseServiceUtil.save(PushUtils.PUSH_CHANNEL, MobileTypeEnum.OPPO.name());
                ServiceComponentUtil.uploadPushRegister(getApplication());
            }
        } else if (PushClient.getInstance(getApplicationContext()).isSupport()) {
            String pushId = PushClient.getInstance(getApplicationContext()).getRegId();
            // Uses the same either-missing rule as the first branch; when the state is 0, the
            // callback only reads and logs the id.
            if (TextUtils.isEmpty(pushId) || TextUtils.isEmpty(BaseServiceUtil.getValueForKey(PushUtils.REGISTER_ID))) {
                PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        if (state == 0) {
                            String regId = PushClient.getInstance(QFCoreMainActivity.this.getApplication()).getRegId();
                            Log.d("QFCoreMainActivity", "Vivo onReceiveRegId:" + regId);
                        }
                    }
                });
            }
        } else if (MzSystemUtils.isBrandMeizu(getApplicationContext())) {
            String pushId = PushManager.getPushId(getApplicationContext());
            // With no id the app registers; with an existing id it calls switchPush with that id
            // instead.
            if (TextUtils.isEmpty(pushId)) {
                PushManager.register(getApplicationContext(), "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
            } else {
                PushManager.switchPush(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY", pushId, 0, true);
            }
        }

        // Runs after every branch, even when none matched and before any asynchronous registration
        // above has returned.
        ServiceComponentUtil.uploadPushRegister(this);
    }

    /**
     * getToken runs on a new background thread. The save and upload are posted back with
     * runOnUiThread, and only when the token is non-empty.
     */
    private void getHuaweiToken() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HUAWEI_APP_ID";
                    // 输入token标识"HCM"
                    String tokenScope = "HCM";
                    final String token = HmsInstanceId.getInstance(QFCoreMainActivity.this).getToken(appId, tokenScope);
                    MyLogger.getLogger().d("QFCoreMainActivity getToken " + token);
                    if (!TextUtils.isEmpty(token)) {
                        QFCoreMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseServiceUtil.save(PushUtils.REGISTER_ID, token);
                                BaseServiceUtil.save(PushUtils.MOBILE_TYPE, MobileTypeEnum.HUAWEI.name());
                                BaseServiceUtil.save(PushUtils.PUSH_CHANNEL, MobileTypeEnum.HUAWEI.name());
                                ServiceComponentUtil.uploadPushRegister(QFCoreMainActivity.this);
                            }
                        });
                    }
                } catch (ApiException e) {
                    // An ApiException is logged and nothing is stored, so the next onCreate still
                    // finds REGISTER_ID empty and tries again.
                    MyLogger.getLogger().e("QFCoreMainActivity", "getToken error ", e);
                }
            }
        }.start();
    }

    @Override
    protected void showOrAddFragment(FragmentTransaction transaction, int index) {
        // The fragment is looked up by its TAG_LIST tag first, so a tab already added is only
        // shown, not recreated; adding it under the same tag keeps later lookups matching.
        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(TAG_LIST[index]);
        if (mFragment == null) {
            // Index 0 is created directly; indexes 1 to 3 come from ARouter paths and are cast to
            // Fragment.
            switch (index) {
                case 0: {
                    mFragment = QFCoreMainFragment.newInstance();
                    break;
                }
                case 1: {
                    mFragment = (Fragment) ARouter.getInstance().build("/customer/list").navigation();
                    break;
                }
                case 2: {
                    mFragment = (Fragment) ARouter.getInstance().build("/message/list").navigation();
                    break;
                }
                case 3: {
                    mFragment = (Fragment) ARouter.getInstance().build("/core/mycenter").navigation();
                    break;
                }
                default:
                    break;
            }
            transaction.add(R.id.simple_fragment, mFragment, TAG_LIST[index]);
        } else {
            transaction.show(mFragment);
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {

    }

    @Override
    public void updateUnreadCount(int backLogOrChatCount, int otherCount, int totalCount) {
        unreadMsgText.setVisibility(View.VISIBLE);

        // A positive backLogOrChatCount shows the numbered label; otherwise a positive otherCount
        // shows only the dot; otherwise both are hidden. totalCount is not read. Example: (0, 3,
        // 3) gives the dot and no number.
        if (backLogOrChatCount > 0) {
            unreadMsgText.setVisibility(View.VISIBLE);
            unreadCircleText.setVisibility(View.GONE);
            ViewUtils.setUnRead(unreadMsgText, backLogOrChatCount);
        } else if (otherCount > 0) {
            unreadMsgText.setVisibility(View.GONE);
            unreadCircleText.setVisibility(View.VISIBLE);
        } else {
            unreadMsgText.setVisibility(View.GONE);
            unreadCircleText.setVisibility(View.GONE);
        }
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onHostDestroy is called after super.onDestroy, guarded by the same null check the other
        // forwards use.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passes this activity as the back-button handler too, which is why
            // invokeDefaultOnBackPressed is implemented.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mReactInstanceManager != null) {
            // Forwards every result to the ReactInstanceManager after the superclass has handled
            // it.
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
