/*
 * Plain serializable record for one advertisement, filled through its public fields. It answers
 * the image and display-name callbacks from the same data: getImgUrl returns picurl rather than
 * thumbnails, and getDisplayName returns title.
 */
package com.calriria.agent.hybrid.bean;

import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.callback.ImageProvider;

import java.io.Serializable;

/**
 * 广告 自己使用
 */
    public class ADItemBean implements Serializable,ImageProvider,IDisplay{

        public String ID;//记录id
        public String title;//标题
        public String desc;//描述
        public String thumbnails;//缩略图
        public String picurl;//图片
        public String cities;//城市
        public String url;//广告链接地址
        public boolean canShare = true;//是否能分享出去
        public int SHOWTIMES;//展示时间

        @Override
    public String getImgUrl() {
        return picurl;
    }

    @Override
    public String getDisplayName() {
        return title;
    }
}
