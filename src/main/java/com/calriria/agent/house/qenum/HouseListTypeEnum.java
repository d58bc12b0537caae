/*
 * Names the entry points that open a house list page, such as new listings, recommendations and
 * browsing history, each with a label.
 */
package com.calriria.agent.house.qenum;

public enum HouseListTypeEnum {

    /**新增房源页面入口*/
    VALID("新增房源"),

    /**推荐房源页面入口*/
    SUNPAN("推荐"),

    /**浏览历史页面入口*/
    BROWSER_HISTORY("浏览"),

    /**其他切换页面*/
    UNKOWN("其他"),
    ;

    private String desc;

    HouseListTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
