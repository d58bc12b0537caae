package com.calriria.agent.common.callback;

/**
 * An item that galleries, slide shows and upload grids show as an image.
 */
public interface ImageProvider {

    /**
     * A web url or a local path of the image.
     */
    String getImgUrl();
}
