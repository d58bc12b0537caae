/*
 * Upload progress entry for a picture, adding a camera flag and an absolute path to the inherited
 * upload state.
 */
package com.calriria.agent.house.bean;

public class UploadProgressPicInfo extends UploadProgressInfo {
    public boolean isTakePhoto;
    public String absolutePath;

    public UploadProgressPicInfo(String path) {
        super(path);
    }

    public UploadProgressPicInfo(LocalFile localFile) {
        super(localFile);
    }
}
