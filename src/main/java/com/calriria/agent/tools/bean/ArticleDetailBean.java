/*
 * Serializable article record whose fields match AddAddArticleBean.ArticleDtoBean except that it
 * has no shareCount.
 */
package com.calriria.agent.tools.bean;

import java.io.Serializable;

public class ArticleDetailBean implements Serializable{

    public String id;
    public String name;
    public String title;
    public String source;
    public String status;
    /**
     * Boxed Long, so null is kept when the time is absent.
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
    public String link;
    public String firstSection;
    public String otherSection;
    public String strShowTime;
    public String urlChars;
    public String content;
}
