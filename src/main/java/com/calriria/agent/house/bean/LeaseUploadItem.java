/*
 * Represents one attachment in a lease upload list. It is built either from a local path or from a
 * remote url with an attachment type, and optionally an index and a certificate number. It feeds
 * an image view through ImageProvider and reports progress and status through ProgessCallback,
 * both read straight from public fields that the upload code updates. Status starts at NORMAL and
 * media type at IMAGE.
 */
package com.calriria.agent.house.bean;

import android.text.TextUtils;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.callback.ProgessCallback;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.qenum.UpLoadStatus;
import com.calriria.agent.common.util.FileUtil;

import java.io.Serializable;

public class LeaseUploadItem implements ImageProvider, ProgessCallback, Serializable {

    public UpLoadStatus status = UpLoadStatus.NORMAL;
    public int progess;
    public int what;

    /**
     * Stays -1 unless the three- or four-argument constructor sets it.
     */
    public int index = -1;
    public MediaType mediaType = MediaType.IMAGE;

    public String thumbnail;

    public String path;

    public String url;

    public String attachmentType;

    public String postfixUrl;
    public String side;

    public String indexCertificateNumber;

    public LeaseUploadItem(String path) {
        this.path = path;
    }
    public LeaseUploadItem(String url,String attachmentType) {
        this.url = url;
        this.attachmentType =attachmentType;
    }

    public LeaseUploadItem(String url,String attachmentType,int index) {
        this.url = url;
        this.attachmentType =attachmentType;
        this.index = index;
    }
    public LeaseUploadItem(String url,String attachmentType,int index,String indexCertificateNumber) {
        this.url = url;
        this.attachmentType =attachmentType;
        this.index = index;
        this.indexCertificateNumber = indexCertificateNumber;
    }
    @Override
    public int getProgress() {
        return progess;
    }

    @Override
    public UpLoadStatus getStatus() {
        return status;
    }

    /**
     * Adds a -800x600 suffix only to non-empty urls that FileUtil reports as an image type; null,
     * empty and non-image urls come back unchanged. Example: if x.jpg is reported as an image, the
     * result is x.jpg-800x600.
     */
    @Override
    public String getImgUrl() {
        if (!TextUtils.isEmpty(url) && FileUtil.getContentType(url).contains("image")) {
            // Urls already ending in -orginal or 800x600 are returned as they are, so an already
            // sized url is not suffixed twice.
            if (url.endsWith("-orginal") || url.endsWith("800x600")) {
                return url;
            }

            return url + "-800x600";
        }
        return url;
    }
}
