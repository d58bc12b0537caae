/*
 * Image entry of a house draft, exposed to image views through ImageProvider.
 */
package com.calriria.agent.service.bean;

import com.calriria.agent.common.callback.ImageProvider;

import java.io.Serializable;

public class HouseDraftImage implements Serializable,ImageProvider {
    public String id;
    /**
     * 图片类型
     */
    public String pictureType;
    public String url;
    /**
     * 上传完成后得到的url
     */
    public String sourceUrl;

    public String name;

    public int width;
    //图片高度
    public int height;

    /**
     * 房源草稿图片选中状态(仅用于前端显示)
     */
    public boolean isSelect;

    public HouseDraftImage(String pictureType, String url) {
        this.pictureType = pictureType;
        this.url = url;
    }

    /**
     * Returns url, not sourceUrl, so the image shown is the one set at construction or later, not
     * the upload result.
     */
    @Override
    public String getImgUrl() {
        return this.url;
    }
}
