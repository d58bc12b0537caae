/*
 * Tracks one file being uploaded, exposing its progress and status through ProgessCallback and an
 * image location through ImageProvider; mediaType starts as IMAGE and status as NORMAL.
 */
package com.calriria.agent.common.model;

import android.text.TextUtils;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.callback.ProgessCallback;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;

import java.io.Serializable;

/**
 * 该类用于: 添加图片时临时保存上传bean,便于调用进度条接口
 */
public class UploadBean implements ImageProvider, ProgessCallback, Serializable {
    public MediaType mediaType = MediaType.IMAGE;//默认为图片
    public int what;//标记是哪张图,方便放到对应的position
    public int progess;
    public UpLoadStatus status = UpLoadStatus.NORMAL;
    public String path;
    public String url;

    public UploadBean() {
    }

    public UploadBean(String path) {
        this.path = path;
    }

    @Override
    public String getImgUrl() {
        // The local path is preferred while it is non-empty; when path is null or empty the
        // uploaded url is returned, so path null with url set yields the url.
        return TextUtils.isEmpty(path) ? url : path;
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
