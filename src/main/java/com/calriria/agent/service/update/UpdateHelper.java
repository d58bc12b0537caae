/*
 * Asks the update server about the installed version and acts on the answer. A full upgrade leads
 * to a dialog; otherwise the first hotfix patch, if any, goes to PatchManger. The dialog either
 * installs an already-cached APK or passes the upgrade to UpdateListener.onUpdate. goToDownload
 * starts DownloadService with the extras that service reads. The APK file name and md5 check are
 * defined here and shared with DownloadService, so both sides agree on where a finished download
 * lives and when it is valid.
 */
package com.calriria.agent.service.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.reflect.TypeToken;
import com.valtavan.qfangpatch.PatchManger;
import com.calriria.agent.common.util.FileUtil;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.ServiceModelWrapper.PatchFile;
import com.calriria.agent.service.bean.ServiceModelWrapper.PatchInfo;
import com.calriria.agent.service.bean.ServiceModelWrapper.Update;
import com.calriria.agent.service.bean.ServiceModelWrapper.VersionUpgradeDto;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.provider.IAppService;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {

    /**
     * The result arrives only through listener callbacks on the networking library's response
     * thread. onError covers request failures and unsuccessful or empty results. An upgrade shows
     * the dialog. Every other successful answer ends in noUpdate.
     */
    public static void checkAppUpdate(final Context context,final UpdateListener listener) {
        String productId = "";
        // The product id sent depends on whether IAppService reports a debug build.
        if (ARouter.getInstance().navigation(IAppService.class).isDebug()){
            productId = "YOUR_DEBUG_PRODUCT_ID";
        }else {
            productId = "YOUR_RELEASE_PRODUCT_ID";
        }
        JSONObject object=new JSONObject();
        try {
            object.put("mobileSystem","Android");
            object.put("productId",productId);
            object.put("versionNumber", AppUtils.getAppVersionName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(UrlConstant.UPDATE_APP)
                .addJSONObjectBody(object)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Update>>() {},
                        new ParsedRequestListener<ReturnResult<Update>>() {
                    @Override
                    public void onResponse(ReturnResult<Update> updateReturnResult) {
                        if (!updateReturnResult.isSucceed() || updateReturnResult.result == null) {
                            if (listener != null) {
                                listener.onError();
                            }
                        } else {
                            // The time is stored only when the server answered successfully with a
                            // result.
                            SharedPreferencesUtils.put("lastedUpdateTime", System.currentTimeMillis());
                            Update update = updateReturnResult.result;
                            // upgrade is a nullable Boolean, so it is checked for null before
                            // unboxing. A non-empty installers list is required because only the
                            // first installer is used.
                            if (update.version != null && update.version.upgrade != null && update.version.upgrade
                                    && update.version.installers != null
                                    && update.version.installers.size() > 0) { //版本升级
                                // Decides whether the dialog offers to install the cached file or
                                // to download.
                                boolean hasApk = hasLocalApk(context, update.version.number,
                                        update.version.installers.get(0).md5);
                                show(context,update.version,hasApk,listener);
                                // Returning here skips noUpdate, so the listener hears nothing
                                // more until the user presses a dialog button. It hears nothing at
                                // all if show declines an invalid context.
                                return;
                            } else if (update.patches != null && update.patches.size() > 0
                                    && update.patches.get(0).patchFiles != null && update.patches.get(0).patchFiles.size() > 0) {

                                /* 修复补丁可用时 */
                                PatchInfo patchInfo = update.patches.get(0);
                                // Only the first patch and its first file are considered.
                                PatchFile patchFile = patchInfo.patchFiles.get(0);
                                // In debug builds, a matching URL prefix is rewritten to a
                                // different server and port before the patch is handed off.
                                if(ARouter.getInstance().navigation(IAppService.class).isDebug()
                                        && patchFile.url!=null&& patchFile.url.contains("https://203.0.113.42/upload/ftp")){
                                    patchFile.url=patchFile.url.replace("https://203.0.113.42/upload/ftp", "http://203.0.113.42:8088/test/upload/ftp");
                                }
                                PatchManger.get().update(patchInfo);
                            }
                            // Reached both when there is nothing to do and after a patch has been
                            // handed to PatchManger.
                            if (listener != null) {
                                listener.noUpdate();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                });
    }


    /**
     * Needs a live Activity, or nothing is shown and no listener method is called. The width is
     * 82% of the screen, so a 1080 px screen gives (int) 885.6 = 885 px.
     */
    public static void show(final Context context, final VersionUpgradeDto update, final boolean hasApk, final UpdateListener listener){
        if (!isContextValid(context)) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.Common_custom_dialog);
        // Not cancelable, so back and outside taps cannot dismiss it; only the buttons close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_update);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.82);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(update.introduction);

        // With a cached APK, the tip is shown and the right button is relabelled to install
        // immediately.
        if (hasApk) {
            dialog.findViewById(R.id.tvTip).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tvRight)).setText("立即安装");
        }
        dialog.findViewById(R.id.tvRight).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();

                // Rebuilds the same path that hasLocalApk(Context, ...) checked, and installs it
                // without checking the md5 again.
                if (hasApk) {
                    File dir = StorageUtils.getCacheDirectory(context.getApplicationContext());
                    String apkName = UpdateHelper.getUpgradeApkName(update.number);
                    File file = new File(dir, apkName);
                    UpdateHelper.installAPk(context, file);
                } else {
                    if (listener != null) {
                        listener.onUpdate(update);
                    }
                }
            }
        });
        // For a "FORCIBLY" update the left button is hidden, so the only way out is the right
        // button.
        if (TextUtils.equals(update.updateType,"FORCIBLY")) {
            /* 强制升级 */
            dialog.findViewById(R.id.tvLeft).setVisibility(View.GONE);
        } else {
            dialog.findViewById(R.id.tvLeft).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.tvLeft).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.cancel();
                    if (listener != null) {
                        listener.cancel();
                    }
                }
            });
        }
        dialog.show();
    }

    /**
     * A plain Context or a finishing Activity cannot host the dialog, so both return false.
     */
    private static boolean isContextValid(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * The extra keys must match the ones DownloadService reads: "updateOBJ", "forceWIFI" and
     * EXTRA_RECEIVE. The application context keeps the Intent independent of the calling screen.
     */
    public static void goToDownload(Context context, DownloadResultReceive downloadResultReceive,
                                    VersionUpgradeDto update, boolean forceWIFI) {
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("updateOBJ", update);
        intent.putExtra("forceWIFI", forceWIFI);
        intent.putExtra(DownloadService.EXTRA_RECEIVE, downloadResultReceive);
        SystemUtil.startOForegroundService(context, intent);
    }

    /**
     * For example, version "3.2.0" gives "saas_app_3.2.0.apk". Both classes derive the cached file
     * name from this.
     */
    public static String getUpgradeApkName(String version) {
        return "saas_app_" + version + ".apk";
    }

    public static boolean hasLocalApk(Context context, String version, String targetMd5) {
        File dir = StorageUtils.getCacheDirectory(context.getApplicationContext());
        String apkName = UpdateHelper.getUpgradeApkName(version);
        File file = new File(dir, apkName);
        return hasLocalApk(file, targetMd5);
    }

    /**
     * The computed md5 is lowercased, so a server value only matches if it is lowercase. A null
     * target or a missing file gives false.
     */
    public static boolean hasLocalApk(File apkFile, String targetMd5) {
        if (apkFile.exists()) {
            String md5 = FileUtils.getFileMD5ToString(apkFile).toLowerCase();
            return TextUtils.equals(targetMd5, md5);
        }
        return false;
    }

    /**
     * The chmod process is started but not waited for, and a failure to start it is ignored.
     * FLAG_ACTIVITY_NEW_TASK lets a Service such as DownloadService start the installer. On API 24
     * and later, a content Uri with a read grant replaces the file Uri. An Activity context is
     * finished after the installer is launched.
     */
    public static void installAPk(Context context, File file){

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            String[] commands = new String[]{"chmod", "777", file.toString()};
            ProcessBuilder builder = new ProcessBuilder(commands);
            builder.start();
        } catch (IOException ignored) {
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判读版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileUtil.getCameraOutUri(context ,file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Outcomes of checkAppUpdate and of the dialog. onUpdate receives the upgrade chosen for
     * download, and cancel is only possible for a non-forced update.
     */
    public interface UpdateListener {
        void onError();
        void noUpdate();
        void onUpdate(VersionUpgradeDto update);
        void cancel();
    }
}
