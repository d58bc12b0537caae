/*
 * Shares a file with other apps by building an `ACTION_SEND` intent and starting the system
 * chooser. One overload guesses the MIME type from the file; the other takes it from the caller. A
 * null or missing file returns without doing anything.
 */
package com.calriria.agent.house.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class HouseAnalyzeShareUtil {
    /**
     * 分享单个文件
     *
     * @param activity         上下文
     * @param shareFile        需要分享的文件
     */
    public static void shareFile(Context activity, File shareFile) {
        // 判断文件是否存在
        if (shareFile == null || !shareFile.exists()) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri imgUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(activity, "com.valberia.agent.app.provider", shareFile);
            } else {
                imgUri = Uri.fromFile(shareFile);
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imgUri = Uri.fromFile(shareFile);
        }
        share.putExtra(Intent.EXTRA_STREAM, imgUri);
        // 声明要分享的文件内容的类型
        share.setType(getMimeType(shareFile.getAbsolutePath()));
        // `setFlags` replaces all earlier flags, wiping the read grant added above. The grant is
        // therefore added again afterwards. `NEW_TASK` lets the chooser start from a non-Activity
        // context.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 调用系统的分享
        activity.startActivity(Intent.createChooser(share, "分享文件"));
    }

    /**
     * 分享单个文件
     *
     * @param activity         上下文
     * @param shareFile        需要分享的文件
     * @param type             文件内容的类型
     */
    public static void shareFile(Context activity, File shareFile, String type) {
        // 判断文件是否存在
        if (shareFile == null || !shareFile.exists()) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        Uri imgUri;
        // Same URI and flag handling as the single-argument overload, so the same provider and
        // flag-order rules apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(activity, "com.valberia.agent.app.provider", shareFile);
            } else {
                imgUri = Uri.fromFile(shareFile);
            }
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imgUri = Uri.fromFile(shareFile);
        }
        share.putExtra(Intent.EXTRA_STREAM, imgUri);
        // 声明要分享的文件内容的类型
        share.setType(type);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 调用系统的分享
        activity.startActivity(Intent.createChooser(share, "分享文件"));
    }

    /**
     * 根据文件元数据获取type
     *
     * @param path 文件路径
     * @return type
     */
    private static String getMimeType(String path) {
        String type = "*/*";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (path != null) {
                mmr.setDataSource(path);
                type = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            }
        } catch (IllegalStateException e) {
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        }
        return type;
    }

}
