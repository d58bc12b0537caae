/*
 * Starts the app under Tinker. onBaseContextAttached records this object and installs Tinker.
 * onCreate then publishes the application, starts the utilities and ARouter, builds one shared
 * HTTP client, registers patch handling, sets up analytics and Baidu, and reconnects IM for a user
 * who is already signed in. The order matters: the application is published before the later steps
 * read it, and ARouter.init must run before the closing navigation can resolve IRongCloudService.
 * Patches flow from PatchManger through the callback here into TinkerInstaller, which applies them
 * at a later start.
 */
package com.valberia.agent.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.service.provider.IRongCloudService;
import com.calriria.agent.service.util.BaiduManager;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.lzy.okgo.OkGo;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.umeng.analytics.MobclickAgent;
import com.valberia.agent.app.tinker.util.TinkerManager;
import com.valtavan.qfangpatch.PatchManger;
import com.valtavan.qfangpatch.callback.PatchRequestCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The real start of the app. SaasApplication hands over to this class through the Tinker loader,
 * which builds it by reflection with the constructor below.
 */
public class SaasApplicationLike extends DefaultApplicationLike {

    public SaasApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime,
                               Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // The application-like is stored before installing, so getTinkerApplicationLike returns it
        // from here on; a repeated installTinker call does nothing.
        TinkerManager.setTinkerApplicationLike(this);
        TinkerManager.installTinker(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        // Everything below, and UrlConstant's prefixes, read the application from here.
        SaasApplicationContext.application = application;
        Utils.init(application);

        // Only debug builds get ARouter's logging and debug mode, and both calls come before init.
        if (BuildConfig.DEBUG) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);

        initHttp(application);

        // The app's version name is handed to PatchManger together with the callback that answers
        // its questions during an update.
        PatchManger.init(application, AppUtils.getAppVersionName(), new PatchRequestCallback() {
            @Override
            public boolean beforePatchRequest() {
                // Always true, so no patch request is ever held back here.
                return true;
            }

            @Override
            public boolean checkPatchHash(File file, String md5) {
                // The MD5 comparison is delegated to Tinker's own file utility, so a file that
                // fails it never reaches onPatchUpgrade.
                return SharePatchFileUtil.verifyFileMd5(file, md5);
            }

            @Override
            public void onPatchUpgrade(File file, String newVersion, String currentVersion) {
                // The file is handed to Tinker, which applies it at the next start.
                TinkerInstaller.onReceiveUpgradePatch(getApplication(), file.getAbsolutePath());
                // PatchManger is told the new version and the MD5 of the same file that was just
                // handed to Tinker.
                PatchManger.get().updateTinkerVersion(newVersion, SharePatchFileUtil.getMD5(file));
            }

            @Override
            public void onPatchDownloadFail(Exception e, String newVersion, String currentVersion) {
                // Download and sync failures are only logged; nothing here retries.
                MyLogger.getLogger().e("patch " + newVersion + " download failed: " + e.getMessage());
            }

            @Override
            public void onPatchSyncFail(Exception e) {
                MyLogger.getLogger().e("patch sync failed: " + e.getMessage());
            }
        });

        // The code counts its pages itself (onPageStart/onPageEnd in BaseActivity and fragments).
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        BaiduManager.init(application);

        // A user still signed in from an earlier start gets the IM connection back.
        if (ServiceComponentUtil.getLoginUser() != null) {
            // ARouter finds the service by its interface class, which works only because
            // ARouter.init ran earlier in this method.
            ARouter.getInstance().navigation(IRongCloudService.class).startService();
        }
    }

    /**
     * One client for AndroidNetworking and OkGo (and so OkHttpUtils). Each request carries the
     * signed-in user's session id as the "sessionId" header, read when the request is sent.
     */
    private void initHttp(Application application) {
        // One client is built so both networking libraries share its interceptor and OkHttp's
        // connection pool.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The id is read on each request, not once, so a later sign-in or sign-out
                        // affects the next call. TextUtils.isEmpty covers null, so a missing id
                        // sends the request unchanged.
                        String sessionId = ServiceComponentUtil.getSessionId();
                        if (!TextUtils.isEmpty(sessionId)) {
                            // header replaces any sessionId header that the caller set, instead of
                            // adding a second one.
                            request = request.newBuilder().header("sessionId", sessionId).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        AndroidNetworking.initialize(application, client);
        OkGo.getInstance().init(application).setOkHttpClient(client);
    }
}
