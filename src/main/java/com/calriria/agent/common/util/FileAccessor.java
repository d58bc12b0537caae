/*
 * Defines fixed directory paths under the external storage root and creates them on demand. Each
 * path constant is computed once during static initialization by calling getExternalStorePath, so
 * it reflects the storage state when the class is first used. initFileAccess creates the
 * directories with a parent ahead of its children. getImagePathName checks the mount state again
 * before it hands out the image directory, and it reports each failure through a toast and a null
 * return.
 */
package com.calriria.agent.common.util;

import android.os.Environment;

import com.calriria.agent.common.R;

import java.io.File;

/**
 * 文件管理类。
 */
public class FileAccessor
{
    public static final String TAG = FileAccessor.class.getName();


    /*************************************系统**********************************************/

    public static final String ROOT_DIR = getExternalStorePath() + "/qfangsaas";// SD根目录

    public static final String IMESSAGE_IMAGE = getExternalStorePath() + "/qfangsaas/im/image";// 图片目录

    public static final String IFLYTEK_DIR = getExternalStorePath() + "/qfangsaas/msc";// 讯飞语音目录

    public static final String POSTER_DIR = getExternalStorePath() + "/qfangsaas/poster";// 海报目录

    /*************************************图片**********************************************/
    public static final String PICTURE_DIR = getExternalStorePath() + "/qfangsaas/picture";//图片默认存放位置

    /*************************************PDF**********************************************/
    public static final String PDF_DIR = getExternalStorePath() + "/qfangsaas/pdf";//pdf文件默认存放位置

    /**
     * QINIU_VIDEO_DIR and QINIU_AUDIO_DIR nest under this directory, so it has to exist before
     * they are created with mkdir.
     */
    public static final String QINIU_ROOT_DIR = getExternalStorePath() + "/qfangsaas/qiniu"; // 七牛根目录

    public static final String QINIU_VIDEO_DIR = getExternalStorePath() + "/qfangsaas/qiniu/video";// 七牛视频根目录

    public static final String QINIU_AUDIO_DIR = getExternalStorePath() + "/qfangsaas/qiniu/audio";// 七牛音频根目录

    public static final String QUANTIFY_DIR = getExternalStorePath() + "/qfangsaas/quantify";// 量化

    public static final String HOUSE_LEASE = getExternalStorePath() + "/qfangsaas/house_lease";// 房屋租赁

    public static final String HELP_DIR = getExternalStorePath() + "/qfangsaas/help";// 帮助

    public static final String HOUSE_ANALYZE = getExternalStorePath() + "/qfangsaas/houseanalyze";// 房屋分析

    public static final String PAY_BILL = getExternalStorePath() + "/qfangjoin/paybill";

    public static final String LONG_PIC_DIR = getExternalStorePath() + "/qfangsaas/long_pic";// 长图片目录

    public static final String ARTICLE_SHARE_DIR = getExternalStorePath() + "/qfangsaas/article_share";// 文章分享目录

    /**
     * 初始化文件目录。
     */
    public static void initFileAccess()
    {

        // ROOT_DIR comes first because File.mkdir creates only the last path segment and fails
        // when the parent is missing; every directory created below sits under it.
        File rootDir = new File(ROOT_DIR);
        // Each block checks exists() first, so calling initFileAccess again leaves existing
        // directories as they are.
        if (!rootDir.exists())
        {
            rootDir.mkdir();
        }

        File file = new File(IMESSAGE_IMAGE);
        if (!file.exists())
        {
            file.mkdir();
        }

        file = new File(IFLYTEK_DIR);
        if(!file.exists())
        {
            file.mkdir();
        }

        file = new File(POSTER_DIR);
        if (!file.exists())
        {
            file.mkdir();
        }

        File quantifyDir = new File(QUANTIFY_DIR);
        if (!quantifyDir.exists()) {
            quantifyDir.mkdir();
        }

        File helpDir = new File(HELP_DIR);
        if (!helpDir.exists()) {
            helpDir.mkdir();
        }

        File houseAnalyze = new File(HOUSE_ANALYZE);
        if (!houseAnalyze.exists()) {
            houseAnalyze.mkdir();
        }

        File picIdr = new File(PICTURE_DIR);
        if (!picIdr.exists()) {
            picIdr.mkdir();
        }

        File pdfIdr = new File(PDF_DIR);
        if (!pdfIdr.exists()) {
            pdfIdr.mkdir();
        }

        // Created ahead of the video and audio subdirectories below, which mkdir could not create
        // without it.
        File qiniuRootIdr = new File(QINIU_ROOT_DIR);
        if (!qiniuRootIdr.exists()) {
            qiniuRootIdr.mkdir();
        }

        File qiniuVideoIdr = new File(QINIU_VIDEO_DIR);
        if (!qiniuVideoIdr.exists()) {
            qiniuVideoIdr.mkdir();
        }

        File qiniuAudioIdr = new File(QINIU_AUDIO_DIR);
        if (!qiniuAudioIdr.exists()) {
            qiniuAudioIdr.mkdir();
        }

        File longPicDir = new File(LONG_PIC_DIR);
        if(!longPicDir.exists()) {
            longPicDir.mkdir();
        }

        File articleShareDir = new File(ARTICLE_SHARE_DIR);
        if(!articleShareDir.exists()) {
            articleShareDir.mkdir();
        }
    }

    public static File getImagePathName()
    {
        // When storage is not mounted, the method shows the media-ejected toast and returns null,
        // so callers check for null before using the result.
        if (!isExistExternalStore())
        {
            ToastHelper.ToastSht(R.string.common_media_ejected,
                    SaasApplicationContext.application);
            return null;
        }
        String fileDirectory = IMESSAGE_IMAGE;
        File pathFile = new File(fileDirectory);
        // mkdirs, unlike mkdir, also creates missing parents such as the im directory; the && only
        // tries creation when the path is absent.
        if (!pathFile.exists() && !pathFile.mkdirs())
        {
            ToastHelper.ToastSht(
                    "Path to file could not be created",
                    SaasApplicationContext.application);
            return null;
        }
        return pathFile;
    }

    /**
     * 获取存储卡路径
     */
    public static String getExternalStorePath()
    {
        // Returns the absolute root path only when isExistExternalStore reports mounted storage,
        // otherwise null.
        if (isExistExternalStore()) // 判断是否存在存储卡
        {
            return Environment.getExternalStorageDirectory().getAbsolutePath();// 获取跟目录
        }
        return null;
    }

    /**
     * 判断是否存在外部存储。
     */
    public static boolean isExistExternalStore()
    {
        // Only MEDIA_MOUNTED counts; other states, such as a read-only mount or removed media,
        // give false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            return true;
        }
        return false;
    }
}
