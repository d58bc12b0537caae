/*
 * House share types with a Chinese description. SHORT_LINK has the same description as
 * HOUSE_CART_SHARE, so the description alone cannot tell those two apart.
 */
package com.calriria.agent.service.qenum;

/**
 * 房源分享类型
 */
public enum HouseShareNewTypeEnum {
    /**
     * 海报分享
     */
    POSTER_SHARE("海报分享"),
    /**
     * 长图分享
     */
    LONG_PICTURE_SHARE("长图分享"),
    /**
     * 链接分享
     */
    LINK_SHARE("链接分享"),
    /**
     * 文章分享
     */
    ARTICLE_SHARE("文章分享"),
    /**
     * 配房车分享
     */
    HOUSE_CART_SHARE("配房车分享"),
    /**
     * 短链分享
     */
    SHORT_LINK("配房车分享");
    private String desc;

    HouseShareNewTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Replaces the description on the shared constant for every place that uses it.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }
}
