/*
 * Checks a patch described by the server against the locally recorded one and, when it is newer,
 * downloads it to a per-version file and hands it to a caller-supplied callback for hash checking
 * and upgrade. init creates a single instance and get returns it, throwing until init has run.
 * update validates the patch description and stops outside the main process or when the callback
 * declines. It then asks VersionUtils whether the version is newer and calls download, whose
 * loader callback writes the stream to disk and reports success or failure.
 */
package com.valtavan.qfangpatch;

import android.content.Context;
import android.text.TextUtils;

import com.valtavan.qfangpatch.bean.IPatchProvider;
import com.valtavan.qfangpatch.bean.TinkerClientUrl;
import com.valtavan.qfangpatch.callback.PatchRequestCallback;
import com.valtavan.qfangpatch.net.DataFetcher;
import com.valtavan.qfangpatch.net.UrlConnectionUrlLoader;
import com.valtavan.qfangpatch.utils.PatchUtils;
import com.valtavan.qfangpatch.utils.ServerUtils;
import com.valtavan.qfangpatch.utils.VersionUtils;

import java.io.File;
import java.io.InputStream;

public class PatchManger {

    public static final String SHARE_SERVER_PREFERENCE_CONFIG = "tinker_server_config";
    public static final String TINKER_LAST_CHECK = "tinker_last_check";     //记录上次tinker补丁应用检查的时间戳
    public static final String TINKER_CONFIG_LAST_CHECK = "tinker_config_last_check"; //记录上次tinker配置应用检查的时间戳

    /**
     * volatile, so the double-checked locking in init publishes a fully constructed instance.
     */
    private static volatile PatchManger sPatchManger;

    private final PatchRequestCallback callback;
    private final UrlConnectionUrlLoader loader;
    final VersionUtils versionUtils;
    private final Context context;
    private final String appVersion;

    PatchManger(Context context, String appVersion, PatchRequestCallback callback) {
        this.context = context;
        this.appVersion = appVersion;
        this.callback = callback;//处理回调
        this.loader = new UrlConnectionUrlLoader();
        // Building VersionUtils reads the stored version file and may rewrite it, so this happens
        // once per instance.
        this.versionUtils = new VersionUtils(context, appVersion);//读取文件中Tinker各版本号信息
    }

    public static PatchManger get() {
        if (sPatchManger == null) {
            throw new RuntimeException("Please invoke init PatchManger first");
        }
        return sPatchManger;
    }

    /**
     * Only the first call's arguments take effect; later calls return the existing instance and
     * ignore theirs.
     */
    public static PatchManger init(Context context, String versionName, PatchRequestCallback callback) {
        //双重锁判断，确保多线程下只有一个对象被创建
        if (sPatchManger == null) {
            synchronized (PatchManger.class) {
                if (sPatchManger == null) {
                    sPatchManger = new PatchManger(context, versionName, callback);
                }
            }
        }
        return sPatchManger;
    }

    /**
     * Stores the version and md5 under the current app version, replacing the record that
     * needUpdate compares against.
     */
    public void updateTinkerVersion(String version, String md5) {
        //记录补丁信息到versionFile文件中
        versionUtils.updateVersionProperty(getAppVersion(), version, md5);
    }

    //检测并下载更新Tinker补丁
    public void update(final IPatchProvider patchInfo) {
        // A missing callback is treated as a programming error, so this throws instead of
        // reporting.
        if (callback == null) {
            throw new RuntimeException("callback can't be null");
        }
        // All three fields must be non-empty; otherwise the failure goes to onPatchSyncFail and
        // nothing is downloaded.
        if (patchInfo == null || TextUtils.isEmpty(patchInfo.getPatchNumber())
                        || TextUtils.isEmpty(patchInfo.getPatchUrl())
                        || TextUtils.isEmpty(patchInfo.getPatchMD5())) {
            callback.onPatchSyncFail(new RuntimeException("Can't sync with version: response == null"));
            return;
        }
        // In any other process the call returns silently, without a callback.
        if (!PatchUtils.isMainProcess(context)) {
            return;
        }
        //执行回调
        if (!callback.beforePatchRequest()) {
            return;
        }
        // Example: with current patch 1.2 and server patch 1.10, needUpdate returns true because
        // segments compare as integers and 2 < 10.
        final String newVersion = patchInfo.getPatchNumber();
        //检测本地补丁是否需要更新；主要判断，新的补丁版本比当前使用的补丁版本大，才更新
        if (versionUtils.needUpdate(newVersion)) {

            // Runs when the download finishes. A file whose hash does not match the given MD5 is
            // reported as a download failure; otherwise it goes to onPatchUpgrade with the new and
            // current patch versions.
            final DataFetcher.DataCallback<File> dataCallback = new DataFetcher.DataCallback<File>() {

                @Override
                public void onDataReady(File data) {
                    //比较md5判断是否是正确的补丁包
                    if (!callback.checkPatchHash(data, patchInfo.getPatchMD5())) {
                        callback.onPatchDownloadFail(new Exception("download patch's hash is wrong"), newVersion, getCurrentPatchVersion());
                    } else {
                        callback.onPatchUpgrade(data, newVersion, getCurrentPatchVersion());
                    }
                }

                @Override
                public void onLoadFailed(Exception e) {
                    callback.onPatchDownloadFail(e, newVersion, getCurrentPatchVersion());
                }
            };

            //补丁包存放的完整路径
            String filePath = ServerUtils.getServerFile(context, getAppVersion(), newVersion).getAbsolutePath();
            download(patchInfo, filePath, dataCallback);//下载补丁文件，传入路径参数和回调
        }
    }

    /**
     * Inside this method, callback is the file callback passed in, not the field; when it is null
     * the loader's results are dropped.
     */
    public void download(IPatchProvider patchInfo, final String filePath, final DataFetcher.DataCallback<? super File> callback) {
        TinkerClientUrl tkClientUrl = new TinkerClientUrl.Builder().url(patchInfo.getPatchUrl()).build();
        final DataFetcher<InputStream> dataFetcher = loader.buildLoadData(tkClientUrl);//加载为InputStream
        dataFetcher.loadData(new DataFetcher.DataCallback<InputStream>() {

            @Override
            public void onDataReady(InputStream data) {
                if (callback == null) {
                    return;
                }
                // Writes the stream to filePath; an exception while writing, or one thrown by the
                // callback's own onDataReady, is reported through onLoadFailed.
                try {
                    callback.onDataReady(ServerUtils.readStreamToFile(data, filePath));
                } catch (Exception e) {
                    callback.onLoadFailed(e);
                } finally {
                    // The fetcher is cleaned up whether delivery succeeded or failed.
                    dataFetcher.cleanup();
                }
            }

            @Override
            public void onLoadFailed(Exception e) {
                if (callback == null) {
                    return;
                }
                try {
                    callback.onLoadFailed(e);
                } finally {
                    dataFetcher.cleanup();
                }
            }
        });
    }

    public void reportDownloadSuccess(String patchVersion) {
        reportSuccess(patchVersion, "");
    }

    public void reportApplySuccess(String patchVersion) {
        reportSuccess(patchVersion, "");
    }

    public void reportSuccess(String patchVersion, String action) {

    }

    public void reportFail(String patchVersion, Integer failCode) {

    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns "" when no patch is recorded.
     */
    public String getCurrentPatchVersion() {
        return versionUtils.getPatchVersion();
    }

    public String getCurrentPatchMd5() {
        return versionUtils.getPatchMd5();
    }

    public String getAppVersion() {
        return appVersion;
    }

}
