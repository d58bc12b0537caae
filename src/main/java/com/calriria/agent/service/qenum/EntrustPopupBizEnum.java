/*
 * Entrustment popup items whose label comes through IDisplay. showRightImage is true only for the
 * two electronic entrustment items.
 */
package com.calriria.agent.service.qenum;

import com.calriria.agent.common.callback.IDisplay;

/**
 * 弹出窗口 \发布房源面板
 */

public enum EntrustPopupBizEnum implements IDisplay{
    ELECTRONICENTRUSTSALE("发起售电子委托",true),ELECTRONICENTRUSTRENT("发起租电子委托",true),
    ENTRUSTSALE("完善售普通委托",false),ENTRUSTRENT("完善租普通委托",false);

    /**
     * Both fields are public and not final, so code can read or change them directly on the shared
     * constant.
     */
    public String desc;
    public boolean showRightImage;

     EntrustPopupBizEnum(String desc, boolean showRightImage) {
         this.desc = desc;
         this.showRightImage = showRightImage;
    }
    @Override
    public String getDisplayName() {
         return desc;
    }

}
