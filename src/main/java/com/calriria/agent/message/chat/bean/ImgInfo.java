/*
 * Plain holder linking one message's local id to two file paths, the thumbnail and the full
 * picture.
 */
package com.calriria.agent.message.chat.bean;

/**
 * Where the pictures of one picture message are kept on the device.
 */
public class ImgInfo {

    /**
     * ImgInfoSqlManager fills this from the message id and looks records up by it.
     */
    private String msglocalid;
    private String thumbImgPath;
    private String bigImgPath;

    public String getMsglocalid() {
        return msglocalid;
    }

    public void setMsglocalid(String msglocalid) {
        this.msglocalid = msglocalid;
    }

    public String getThumbImgPath() {
        return thumbImgPath;
    }

    public void setThumbImgPath(String thumbImgPath) {
        this.thumbImgPath = thumbImgPath;
    }

    public String getBigImgPath() {
        return bigImgPath;
    }

    public void setBigImgPath(String bigImgPath) {
        this.bigImgPath = bigImgPath;
    }
}
