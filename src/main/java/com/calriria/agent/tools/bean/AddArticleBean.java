/*
 * Serializable holder that pairs an article with its creator, share id, owner and two sets of
 * city, business-type and house ids. The nested ArticleDtoBean carries the article itself. There
 * is no logic here.
 */
package com.calriria.agent.tools.bean;

import java.io.Serializable;

public class AddArticleBean implements Serializable{

    public String creatorId;
    public String id;
    /**
     * The nested type implements Serializable too, so serializing this bean also writes the
     * article.
     */
    public ArticleDtoBean articleDto;
    public String cell;
    public String firstCity;
    public String firstBizType;
    public String secondCity;
    public String secondBizType;
    public String firstHouseId;
    public String secondHouseId;
    public String shareId;
    public String ownerCuId;

    public static class ArticleDtoBean implements Serializable{

        public String id;
        public String name;
        public String title;
        public String source;
        public String status;
        /**
         * The times are boxed Long, so they can be null when absent, unlike a primitive long.
         */
        public Long createTime;
        public Long updateTime;
        public String keyword1;
        public String keyword2;
        public String keyword3;
        public String categoryId;
        public String categoryName;
        public String secondCategoryId;
        public String secondCategoryName;
        public String thirdCategoryId;
        public String thirdCategoryName;
        public String click;
        public String shareCount;
        public String link;
        public String firstSection;
        public String otherSection;
        public String strShowTime;
        public String urlChars;
        public String content;
    }
}
