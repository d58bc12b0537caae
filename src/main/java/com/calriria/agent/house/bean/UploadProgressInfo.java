/*
 * Tracks one file upload for display. It exposes the local path as the image to show, and its
 * progress and status through the ImageProvider and ProgessCallback interfaces, while outside code
 * writes the public fields directly.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.callback.ProgessCallback;
import com.calriria.agent.common.qenum.UpLoadStatus;

import java.io.Serializable;

public class UploadProgressInfo implements ImageProvider, ProgessCallback, Serializable {
    public String path;
    public String url;
    public int progess;
    public UpLoadStatus status = UpLoadStatus.NORMAL;
    public int what;

    /**
     * A null localFile throws NullPointerException, since its path field is read directly.
     */
    public UploadProgressInfo(LocalFile localFile) {
        path = localFile.path;
    }

    public UploadProgressInfo(String path) {
        this.path = path;
    }

    @Override
    public String getImgUrl() {
        // Returns the local path, not the uploaded url, so the preview keeps showing the local
        // file.
        return path;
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
