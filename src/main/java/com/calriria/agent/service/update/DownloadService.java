/*
 * Downloads the first installer listed in a VersionUpgradeDto into the app cache directory and
 * then launches its installation. The caller is kept informed through a ResultReceiver: code 1 on
 * start, code 2 with an int "progress", code 3 with the finished File under "file", and code 4 on
 * any failure. An existing cached APK whose md5 matches is installed without downloading.
 * Otherwise the bytes go to a ".tmp" file, which is md5-checked and then renamed to the final name
 * that UpdateHelper looks up. Progress is shown in a notification that shares one id with the
 * foreground notification.
 */
package com.calriria.agent.service.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.NotificationUtils;
import com.calriria.agent.service.R;
import com.calriria.agent.service.bean.ServiceModelWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 类描述：下载服务
 */
public class DownloadService extends IntentService {

    /**
     * Created anew at the start of every onHandleIntent call, and used by updateProgress, which
     * must only run after it is set.
     */
    private NotificationUtils notificationUtils;

    private static final String TAG = "DownloadService";

    public static final String EXTRA_RECEIVE = "extra_receive";

    /**
     * Shared by the foreground notification, the progress updates and the cancel calls, so each
     * update replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 300;

    /**
     * Bytes read per loop pass, and progress is recomputed after each chunk.
     */
    private static final int BUFFER_SIZE = 10240;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        MyLogger.getLogger().d(TAG, "onHandleIntent()");
        // The receiver is required, because it is used unconditionally; code 1 reaches the caller
        // before any network work.
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVE);
        receiver.send(1, null);

        // Low importance, presumably so that progress updates do not make a sound on channel-based
        // Android versions.
        notificationUtils = new NotificationUtils(this, "download", "下载消息", NotificationManager.IMPORTANCE_LOW);
        notificationUtils.setOngoing(true);
        // On API 26 and later, the service is promoted to the foreground with a static
        // notification before the long download begins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = notificationUtils.getNotification(getString(getApplicationInfo().labelRes), "下载消息", R.mipmap.ic_launcher);
            startForeground(NOTIFICATION_ID, notification);
            MyLogger.getLogger().d(TAG, "startForeground()");
        }

        InputStream in = null;
        FileOutputStream out = null;
        // Read only for logging; it has no effect on how the download runs.
        boolean isForceWiFi = intent.getBooleanExtra("forceWIFI", false);
        ServiceModelWrapper.VersionUpgradeDto updateOBJ = (ServiceModelWrapper.VersionUpgradeDto) intent.getSerializableExtra("updateOBJ");
        MyLogger.getLogger().i(TAG, "forWifi: " + isForceWiFi + " , update: " + updateOBJ);
        File descFile = null;
        // This is outside the try block, so a null updateOBJ or an empty installers list throws
        // here, with no code 4 sent and no finally cleanup.
        String url = updateOBJ.installers.get(0).url;
        try {
            HttpURLConnection connection;
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("GET");
            // Asking for an uncompressed body keeps getContentLength in line with the number of
            // bytes actually read.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.addRequestProperty("Connection", "keep-alive");
            connection.setConnectTimeout(30000);//连接超时30S
            connection.setReadTimeout(30000);//读流超时30S
            connection.connect();// 连接会话
            int responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) { // 判断接口响应成功才读取，否则不读取
                int byteread = 0;
                // HttpURLConnection gives -1 when the server sends no length.
                long bytetotal = connection.getContentLength();
                long bytesum = 0;
                // Starting at 0 means a 0% value is never reported; the first update goes out at
                // 1% or more.
                int oldProgess = 0;
                // 得到输入流
                in = connection.getInputStream();
                File dir = StorageUtils.getCacheDirectory(this);
                String apkName = UpdateHelper.getUpgradeApkName(updateOBJ.number);
                descFile = new File(dir, apkName);
                List<ServiceModelWrapper.VersionFile> files = updateOBJ.installers;
                ServiceModelWrapper.VersionFile upgradeFile = files.get(0);
                String md5 = upgradeFile.md5;
                /* 如果本地文件存在并且md5校验正确，则直接安装 */
                if (UpdateHelper.hasLocalApk(descFile, md5)) {
                    connection.disconnect();
                    UpdateHelper.installAPk(this, descFile);
                    return;
                }

                // Writing under a temporary name means an unfinished download is never found by
                // hasLocalApk under the final name.
                apkName += ".tmp";
                descFile = new File(dir, apkName);
                out = new FileOutputStream(descFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                while ((byteread = in.read(buffer)) != -1) {
                    bytesum += byteread;
                    out.write(buffer, 0, byteread);
                    // Multiplying by 100L before dividing keeps whole-percent precision. For
                    // example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                    int progress = (int) (bytesum * 100L / bytetotal);
                    // 如果进度与之前进度相等，则不更新
                    if (progress != oldProgess) {
                        /********** 更新界面进度条 **********/
                        updateProgress(receiver, progress);
                        oldProgess = progress;
                    }
                }

                //下载完修改名字
                /********** 安装APK **********/
                out.close();
                out = null;
                // An empty md5 from the server skips verification. A mismatch deletes the
                // temporary file and reports code 4.
                if (!TextUtils.isEmpty(md5) && !UpdateHelper.hasLocalApk(descFile, md5)) {
                    MyLogger.getLogger().i(TAG, "dowload " + descFile.getName() + " md5 mismatch");
                    descFile.delete();
                    connection.disconnect();
                    receiver.send(4, null);
                    return;
                }
                // Removing ".tmp" restores the getUpgradeApkName form, which is the name show and
                // hasLocalApk look for later.
                File file = new File(descFile.getParent(), descFile.getName().replace(".tmp", ""));
                descFile.renameTo(file);
                MyLogger.getLogger().i(TAG, "dowload " + file.getName() + " finished !!!");
                connection.disconnect();
                Bundle data = new Bundle();
                data.putSerializable("file", file);
                // The result is sent before installation starts, so the caller gets the file even
                // if the installer screen takes over.
                receiver.send(3, data);

                UpdateHelper.installAPk(this, file);
            } else {
                connection.disconnect();
                receiver.send(4, null);
            }
        } catch (Exception e) {
            MyLogger.getLogger().e(TAG, "download apk file error", e);
            receiver.send(4, null);
        } finally {
            // Runs on every path through the try, including the early return for a cached APK, so
            // the progress notification is always removed.
            notificationUtils.cancelNotification(NOTIFICATION_ID);
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e1) {
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Sends code 2 with the percentage and refreshes the notification. Every tenth percent is also
     * logged.
     */
    private void updateProgress(ResultReceiver receiver, int progress) {
        if (progress % 10 == 0) {
            MyLogger.getLogger().e(TAG, "progess " + progress);
        }

        Bundle resultData = new Bundle();
        resultData.putInt("progress", progress);
        receiver.send(2, resultData);

        notificationUtils.setProgress(progress);
        // The PendingIntent wraps an empty Intent, and FLAG_CANCEL_CURRENT replaces the previous
        // one on each update.
        notificationUtils.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT));
        notificationUtils.sendNotification(NOTIFICATION_ID, getString(getApplicationInfo().labelRes),
                getString(R.string.auto_update_download_progress, progress), R.drawable.res_share_ic_launcher);

        // At 100% the notification is removed right after being posted, because the download is
        // about to finish.
        if (progress == 100) {
            notificationUtils.cancelNotification(NOTIFICATION_ID);
        }
    }

}
