/*
 * Items for a bottom popup. Each one supplies its Chinese label through the IDisplay
 * getDisplayName method. They cover publishing, saving and sharing images, picking media, and
 * completing entrustments.
 */
package com.calriria.agent.service.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * 用于底部弹出窗口的item
 */

public enum BottomPopupBizEnum implements IDisplay {
    SALE("发布售房"), RENT("发布租房"),
    SAVE("保存图片"),SHARE("分享图片"),
    PICTURE("拍照"),PHOTO("相册"),IMAGE("图片"),VIDEO("视频"),PDF("选择PDF"),
    SHARESALE("分享售房"),SHARERENT("分享租房"),
    ENTRUSTSALE("完善售委托"),ENTRUSTRENT("完善租委托");

    private String desc;


    BottomPopupBizEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }
}
