/*
 * Tracks one image upload: its local path, progress value and status, exposed through the image
 * and progress callback interfaces. The display URL is the local path until the inherited bigUrl
 * is set, and bigUrl after that.
 */
package com.calriria.agent.house.bean.upload;

import android.text.TextUtils;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.callback.ProgessCallback;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.house.bean.LocalFile;

import java.io.Serializable;

/**
 * 上传进度/状态/本地图片
 */
public class CommonUploadProgressInfo extends HouseEditUploadPicBean implements ImageProvider, ProgessCallback, Serializable {
    public CommonUploadProgressInfo(LocalFile localFile) {
        this.path = localFile.path;
    }

    public CommonUploadProgressInfo(String path) {
        this.path = path;
    }

    public CommonUploadProgressInfo(String path, String bigUrl) {
        this.path = path;
        this.bigUrl = bigUrl;
    }
    public int progess;
    public UpLoadStatus status = UpLoadStatus.NORMAL;
    public int what;
    /**
     * Declared after the constructors but assigned by each of them. Field initializers still run
     * before the constructor bodies, so status starts as NORMAL.
     */
    public String path;

    /**
     * 用于在显示的时候加载
     */
    @Override
    public String getImgUrl() {

        // Example: with bigUrl null or empty and path /sdcard/a.jpg, this returns /sdcard/a.jpg.
        // Once bigUrl holds a URL, that URL is returned instead.
        return TextUtils.isEmpty(bigUrl) ? path : bigUrl;
    }

    @Override
    public int getProgress() {
        return progess;
    }


    @Override
    public UpLoadStatus getStatus() {
        return status;
    }

}
