/*
 * Entry points for sharing the electronic business card, each holding a Chinese description.
 */
package com.calriria.agent.service.qenum;

/**
 * 我的电子名片分享入口
 */
public enum ECardShareTypeEnum {

    ECARD_BUTTON("电子名片按钮"), ECARD_SHOP_PREVIEW("电子名片-店铺预览"),ECARD_WECHAT_LIST("电子名片-分享微信"), ECARD_FRIENDS_CIRCLE("电子名片-分享朋友圈")
    , ECARD_SAVE_PICTURE("电子名片-保存图片");

    private String desc;

    ECardShareTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Changes the description on the single shared constant, so the new text shows everywhere that
     * constant is used.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

}
