/*
 * Wraps one image URL so it can be passed wherever an ImageProvider is expected, and also
 * serialized.
 */
package com.calriria.agent.service.bean;

import com.calriria.agent.common.callback.ImageProvider;

import java.io.Serializable;

/**
 *  公用图片结构
 */

public class CommonImage implements ImageProvider, Serializable {

    public String url;

    /**
     * The no-argument form leaves url null.
     */
    public CommonImage() { }

    public CommonImage(String url) {
        this.url = url;
    }

    @Override
    public String getImgUrl() {
        return url;
    }
}
