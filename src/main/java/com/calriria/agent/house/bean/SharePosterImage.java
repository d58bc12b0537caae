/*
 * One image slot on a share poster: its URL, its picture type and its position index.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

//房源分享海报的图片
public class SharePosterImage implements Serializable {

    public int index;//图片索引
    public String roomType;//图片类型
    public String url;//图片链接
    public boolean loadingComplete;
    /**
     * Leaves loadingComplete at false. The four-argument constructor sets it explicitly.
     */
    public SharePosterImage(String url, String roomType, int index) {
        this.url = url;
        this.roomType = roomType;
        this.index = index;
    }

    public SharePosterImage(String url, String roomType, boolean loadingComplete,int index) {
        this.url = url;
        this.roomType = roomType;
        this.loadingComplete = loadingComplete;
        this.index = index;
    }

}
