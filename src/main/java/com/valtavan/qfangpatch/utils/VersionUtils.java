/*
 * Keeps the app version, current patch version and patch MD5 in a properties file named
 * version.info under the server directory, mirrored in fields. The constructor loads the file and
 * rewrites it with empty patch values when there is no usable record or the app version has
 * changed, so patch data recorded under another app version is cleared. needUpdate compares a
 * server patch version with the stored one segment by segment. updateVersionProperty overwrites
 * the file and the fields together.
 */
package com.valtavan.qfangpatch.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;

public final class VersionUtils {

    public static final String TAG = "Tinker.ClientImpl";
    private static final String CURRENT_VERSION = "version";//补丁版本号
    private static final String CURRENT_MD5 = "md5";        //补丁的md5
    private static final String APP_VERSION = "app";        //当前应用的版本

    /**
     * The path is fixed at construction.
     */
    private final File versionFile;     //记录各版本号信息的文件
    private String patchVersion;        //当前补丁版本
    private String patchMd5;            //补丁的md5
    private String appVersion;          //当前应用的版本

    public VersionUtils(Context context, String appVersion) {
        versionFile = new File(ServerUtils.getServerDirectory(context), "version.info");
        readVersionProperty();
        // patchVersion is null when the file is missing, empty or unreadable, or has no version
        // key.
        if (!versionFile.exists() || appVersion == null || patchVersion == null) {
            updateVersionProperty(appVersion, "", "");
        } else if (!appVersion.equals(this.appVersion)) {
            // 只有在appVersion不同时才重置补丁信息
            updateVersionProperty(appVersion, "", "");
        }
    }

    // 服务器返回的补丁版本(patchVersion)与当前使用的补丁版本(currentPatchVersion)比较
    public boolean needUpdate(String patchVersion) {
        // getPatchVersion turns a missing record into "", which versionCompare treats as older
        // than any non-empty server version.
        String currentPatchVersion = getPatchVersion();
        return versionCompare(currentPatchVersion, patchVersion);
    }


    public String getPatchVersion() {
        return patchVersion == null ? "" : patchVersion;
    }

    public String getPatchMd5() {
        return patchMd5 == null ? "" : patchMd5;
    }

    private int randInt(int Min, int Max) {
        Random rand = new Random();
        return rand.nextInt(Max - Min + 1) + Min;
    }


    /**
     * 读取versionFile文件,并读取当前使用的版本信息patchVersion,appVersion,patchMd5
     */
    private void readVersionProperty() {
        // A missing or empty file leaves all three fields null.
        if (versionFile == null || !versionFile.exists() || versionFile.length() == 0) {
            return;
        }

        Properties properties = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(versionFile);
            properties.load(in);
            appVersion = properties.getProperty(APP_VERSION);
            patchVersion = properties.getProperty(CURRENT_VERSION);
            patchMd5 = properties.getProperty(CURRENT_MD5);
        } catch (IOException exception) {
            // A read failure is only logged and leaves the fields unset.
            Log.e(TAG, "readVersionProperty exception:" + exception);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }


    /**
     * 重写versionFile文件，记录各个版本号信息
     *
     * @param appVersion
     * @param patchVersion
     * @param patchMd5
     */
    public void updateVersionProperty(String appVersion, String patchVersion, String patchMd5) {

        Log.d(TAG, "updateVersionProperty file path:" + versionFile.getAbsolutePath() + " , appVersion: " + appVersion + " , patchVersion:" + patchVersion + " , patchMd5:" + patchMd5);

        File parent = versionFile.getParentFile();
        // If the directory cannot be created, this aborts with a RuntimeException before anything
        // is written.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new RuntimeException("Tinker Exception: make mkdirs error: " + parent.getAbsolutePath());
        }
        Properties newProperties = new Properties();
        newProperties.put(CURRENT_VERSION, String.valueOf(patchVersion));  //补丁版本号
        newProperties.put(CURRENT_MD5, patchMd5);                         //补丁的md5
        newProperties.put(APP_VERSION, appVersion);                       //当前应用版本

        FileOutputStream fos = null;
        try {
            // 直接全文件全文本复写
            fos = new FileOutputStream(versionFile, false);
            // getPatchVersion still returns the old value here because the fields are updated only
            // after the write, so the header records the change from old to new.
            String comment = "from old version:" + getPatchVersion() + " to new version:" + patchVersion;
            newProperties.store(fos, comment);
        } catch (Exception e) {
            // A write failure is printed but not rethrown, and the in-memory fields below are
            // still updated.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(fos);
        }

        this.appVersion = appVersion;
        this.patchVersion = patchVersion;
        this.patchMd5 = patchMd5;
    }


    /**
     * 比较补丁版本号大小
     * 如果 currentVersion 小于 serverVersion 返回true，否则返回false
     * 判断服务器返回的补丁版本和当前使用的补丁版本大小
     */
    private boolean versionCompare(String currentVersion, String serverVersion) {
        // Example: current "" with server "3" gives true, and both empty gives false.
        if (TextUtils.isEmpty(currentVersion)) {
            return !TextUtils.isEmpty(serverVersion);
        }
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        //补丁版本信息相同
        if (TextUtils.equals(currentVersion, serverVersion)) {
            return false;
        }
        // split takes a regex, so the dot is escaped; a segment that is not a number makes
        // Integer.valueOf throw NumberFormatException.
        String[] thisParts = currentVersion.trim().split("\\.");
        String[] targetParts = serverVersion.trim().split("\\.");

        int length = Math.min(thisParts.length, targetParts.length);
        for (int i = 0; i < length; i++) {
            int thisPart = Integer.valueOf(thisParts[i]);
            int targetPart = Integer.valueOf(targetParts[i]);
            if (thisPart < targetPart) {
                return true;
            } else if (thisPart > targetPart) {
                return false;
            }
        }
        //共同部分都相同，段数多的版本更大
        return thisParts.length != targetParts.length && thisParts.length < targetParts.length;
    }

}
