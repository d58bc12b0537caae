/*
 * Accepts a picked image only when both its width and height reach the configured minimums;
 * getErrMsg always returns the one fixed message.
 */
package com.calriria.agent.common.util;

import android.graphics.BitmapFactory;

import com.luck.picture.lib.config.PhotoVerifier;

import java.io.Serializable;

/**
 * 验证器： 图片宽高限制
 */
public class WidthHeightPhotoVerifier implements PhotoVerifier, Serializable {

    private int width;
    private int height;
    private String errorMsg;


    public WidthHeightPhotoVerifier(int width, int height, String errorMsg) {
        this.width = width;
        this.height = height;
        this.errorMsg = errorMsg;
    }


    private boolean doVailPath(String path) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, newOpts);
        int h = newOpts.outHeight;
        int w = newOpts.outWidth;
        // With a 750×500 minimum, a 750×500 image passes and a 749×1000 image fails. An
        // undecodable file reads as -1×-1 and fails.
        if (w < width || h < height) {//如果图片的宽高小于最小的宽高则返回false
            return false;
        } else {
            return true;
        }
    }


    @Override
    public boolean vaild(String path) {
        return doVailPath(path);
    }

    @Override
    public String getErrMsg() {
        return errorMsg;
    }
}
