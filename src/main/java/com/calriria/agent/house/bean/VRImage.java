/*
 * Pairs a cover image url with a model value. Only the cover is offered as the displayable image
 * through ImageProvider; the modelID argument is kept as modelUrl.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.ImageProvider;

public class VRImage implements ImageProvider {
    public String coverUrl;
    public String modelUrl;

    public VRImage(String url, String modelID) {
        this.coverUrl = url;
        this.modelUrl = modelID;
    }

    @Override
    public String getImgUrl() {
        return coverUrl;
    }
}
