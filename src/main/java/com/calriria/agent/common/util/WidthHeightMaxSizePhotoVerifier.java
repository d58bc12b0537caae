/*
 * Checks a picked image for the picture-selector library. It is accepted only if its width and
 * height reach the minimums and its file size is below maxSize. The dimension check runs first,
 * and the size check runs only if it passes. getErrMsg returns the message for whichever check
 * failed last, as recorded in showMsg1, so it is only meaningful after vaild has returned false.
 */
package com.calriria.agent.common.util;

import android.graphics.BitmapFactory;

import com.luck.picture.lib.config.PhotoVerifier;

import java.io.File;
import java.io.Serializable;

public class WidthHeightMaxSizePhotoVerifier implements PhotoVerifier, Serializable {

    private int width;
    private int height;
    private String errorMsg1;
    private long maxSize;
    private String errorMsg2;
    // 显示ErrorMSG1
    private boolean showMsg1;


    public WidthHeightMaxSizePhotoVerifier(int width, int height, String errorMsg1, long maxSize, String errorMsg2) {
        this.width = width;
        this.height = height;
        this.errorMsg1 = errorMsg1;
        this.maxSize = maxSize;
        this.errorMsg2 = errorMsg2;
    }


    private boolean doVailPath(String path) {
        return vaildWidthHeight(path) && vaildMaxSize(path);
    }

    private boolean vaildWidthHeight(String path) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // A bounds-only decode reads the size without loading pixels. An undecodable file leaves
        // outWidth and outHeight at -1, which fails any minimum of zero or more.
        BitmapFactory.decodeFile(path, newOpts);
        int h = newOpts.outHeight;
        int w = newOpts.outWidth;
        if (w < width || h < height) {//如果图片的宽高小于最小的宽高则返回false
            showMsg1 = true;
            return false;
        }

        return true;
    }

    private boolean vaildMaxSize(String path) {
        File file = new File(path);
        // A missing file, or an exception from getFileSize, leaves the size at 0, which passes any
        // positive maxSize.
        long size = 0;
        if (file.exists()) {
            try {
                size = FileUtil.getFileSize(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The comparison is strict, so a size equal to maxSize fails.
        if (size < maxSize) {
            return true;
        } else {
            showMsg1 = false;
            return false;
        }
    }


    @Override
    public boolean vaild(String path) {
        return doVailPath(path);
    }

    @Override
    public String getErrMsg() {
        return showMsg1 ? errorMsg1 : errorMsg2;
    }
}
