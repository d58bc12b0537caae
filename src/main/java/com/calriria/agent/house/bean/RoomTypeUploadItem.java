/*
 * Wraps one room-type image chosen for upload. It holds the local file path together with the
 * upload status and progress. It implements ImageProvider and ProgessCallback, so image and
 * progress views read it through those interfaces.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.callback.ProgessCallback;
import com.calriria.agent.common.qenum.UpLoadStatus;

import java.io.Serializable;

public class RoomTypeUploadItem  implements ImageProvider, ProgessCallback,Serializable {


    public boolean ischeck;
    public String gardenId;
    public int height;
    public String houseId;
    public String id;
    public String roomId;
    public String imageFileId;
    public String imageType;
    public String roomENType;
    public String roomType;
    public String url;
    public int width;

    /**
     * Starts as NORMAL. Whatever drives the upload changes status and progess, and the getters
     * report them.
     */
    public UpLoadStatus status = UpLoadStatus.NORMAL;
    public String path;
    public int progess;
    public int what;

    public RoomTypeUploadItem(String path) {
        this.path = path;
    }

    @Override
    public String getImgUrl() {
        // Returns the local path passed to the constructor, not the url field. That field is kept
        // separately.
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

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
