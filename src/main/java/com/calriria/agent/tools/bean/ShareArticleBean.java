/*
 * Holds one share record with the article fields copied flat onto it and also nested in
 * articleInfo; there are no methods, so callers set and read the fields directly. Values such as
 * click, shareCount and the category ids are Strings here, unlike in MyArticleShareBean. There is
 * no serialVersionUID, so changing any field changes the derived id and breaks reading older
 * serialized data.
 */
package com.calriria.agent.tools.bean;

import java.io.Serializable;

public class ShareArticleBean implements Serializable {


    public String id;
    public String cuId;
    public String shareId;
    public String firstCity;
    public String firstBizType;
    public String firstHouseId;
    public String secondCity;
    public String secondBizType;
    public String secondHouseId;
    public String lastHouseId;
    public String oneHouseId;
    public Long createTime;
    public String updateTime;
    public String viewNumber;
    public String orgId;
    public String articleId;
    public String personId;
    public String status;
    public String categoryId;
    public String categoryName;
    public String name;
    public String firstSection;
    public String secondCategoryId;
    public String secondCategoryName;
    public String otherSection;
    public String link;
    public String urlChars;
    public String title;
    public String keyword1;
    public String keyword2;
    public String keyword3;
    public String strShowTime;
    public String shareCount;
    public String source;
    public String content;
    public ArticleInfoBean articleInfo;
    public Object personDto;
    /**
     * houseDto and secondHouseDto are Object, so they accept any value, but serializing the record
     * fails if either one holds a non-serializable object.
     */
    public Object houseDto;
    public String thirdCategoryId;
    public String thirdCategoryName;
    public String click;


    public Object secondHouseDto;

    /**
     * Mirrors the flat article fields of the outer record; nothing keeps the two copies in step,
     * and here too createTime is a Long while updateTime is a String.
     */
    public static class ArticleInfoBean implements Serializable {

        public String id;
        public String firstSection;
        public String otherSection;
        public String name;
        public String categoryId;
        public String categoryName;
        public String secondCategoryId;
        public String secondCategoryName;
        public String thirdCategoryId;
        public String thirdCategoryName;
        public String source;
        public String status;
        public String urlChars;
        public String title;
        public String keyword1;
        public String keyword2;
        public String keyword3;
        public String strShowTime;
        public Long createTime;
        public String updateTime;
        public String click;
        public String link;
        public String content;
        public String shareCount;

    }
}
