/*
 * Accepts a picked image only when neither its width nor its height exceeds the configured maximum
 * in pixels; getErrMsg always returns the one fixed message.
 */
package com.calriria.agent.common.util;

import android.graphics.BitmapFactory;

import com.luck.picture.lib.config.PhotoVerifier;

import java.io.Serializable;

/**
 * 宽度与高度不能超过设置 验证器 单位Px
 */
public class WidthHeightPxPhotoVerifier implements PhotoVerifier, Serializable {

    private int width;
    private int height;
    private String errorMsg;


    public WidthHeightPxPhotoVerifier(int width, int height, String errorMsg) {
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
        // With a 1080×1920 limit, a 1080×1920 image passes and a 1080×1921 image fails. An
        // undecodable file reads as -1×-1 and passes.
        if (w > width || h > height) {//如果图片的宽高大于设置的宽高则返回false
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
