/*
 * Wraps a photo URL as an ImageProvider, keeping its original index, its photo type and a nullable
 * hide flag.
 */
package com.calriria.agent.house.bean;

import com.calriria.agent.common.callback.ImageProvider;

public class HPPhoto implements ImageProvider {
    public String url;
    public int orginIndex;
    public String photoType;//0 为室内，1 为室外，null/其他为展示项目
    /**
     * This is a boxed Boolean, so it has three states: null, true and false. Unboxing null throws
     * NullPointerException.
     */
    public Boolean hidePicture;//null代表不展示已经不录去了。，否则展示。

    public HPPhoto(String url, int orginIndex, String photoType, Boolean hidePicture) {
        this.url = url;
        this.orginIndex = orginIndex;
        this.photoType = photoType;
        this.hidePicture = hidePicture;
    }

    @Override
    public String getImgUrl() {
        return url;
    }
}
