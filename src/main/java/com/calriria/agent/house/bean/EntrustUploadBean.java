/*
 * Adds server-side image handling to UploadBean. getImgUrl prefers a fixed URL, then the remote
 * url with a size suffix, and otherwise falls back to the local path.
 */
package com.calriria.agent.house.bean;

import android.text.TextUtils;

import com.calriria.agent.common.model.UploadBean;

public class EntrustUploadBean extends UploadBean{
    public String imgSize = "-ew800x600";

    public String id;
    // 是否来自服务器端数据
    public boolean fromNet;
    public String fixedUrl;

    public EntrustUploadBean() {
    }

    public EntrustUploadBean(String path) {
        super(path);
    }

    public EntrustUploadBean(String path, String url, String fixedUrl) {
        super(path);
        this.url = url;
        this.fixedUrl = fixedUrl;

    }

    @Override
    public String getImgUrl() {
        if (!TextUtils.isEmpty(fixedUrl)) {
            return fixedUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            // For example, url "a.jpg" gives "a.jpg-ew800x600". A url that already ends in
            // "800x600" comes back unchanged, so the suffix is not added twice.
            if (url.endsWith("800x600")) {
                return url;
            }
            return url + imgSize;
        }
        return path;
    }
}
