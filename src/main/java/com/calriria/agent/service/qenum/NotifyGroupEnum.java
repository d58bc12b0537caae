/*
 * Notification groups, each pairing a Chinese title with a drawable resource id for its icon.
 * getEnumById maps a constant name back to its group.
 */
package com.calriria.agent.service.qenum;

import android.text.TextUtils;

import com.calriria.agent.service.R;

public enum NotifyGroupEnum {
    /**
     * 报备带看消息
     */
    RESERVATION_GUIDE("报备带看信息", R.drawable.message_reservation),
    /**
     * 房源动态消息
     */
    ROOM("房源动态", R.drawable.message_house),
    /**
     * 客户动态消息
     */
    CUSTOMER("客户动态", R.drawable.message_customer),
    /**
     * 预约看房
     */
    CUS_RES("预约看房", R.drawable.message_appoint),
    /**
     * Q聊消息
     */
    QCHAT("Q聊消息", R.drawable.message_qchat),
    /**
     * 待办事项
     */
    TODO("待办事项", R.drawable.message_todo),
    /**
     * 客户动态线索商机
     */
    CUS_CLUE("线索商机", R.drawable.message_clue_business),
    /**
     * 新房消息
     */
    NEWHOUSE("新房", -1),
    /**
     * 其他
     */
    OTHER("其他", R.drawable.message_other);

    private String desc;
    /**
     * Holds an R.drawable id for every group except NEWHOUSE, which holds -1, so loading
     * NEWHOUSE's icon gets -1 rather than a resource id.
     */
    private int drawId;

    NotifyGroupEnum(String desc, int drawId) {
        this.desc = desc;
        this.drawId = drawId;
    }

    public String getDesc() {
        return desc;
    }

    public int getDrawId() {
        return drawId;
    }

    /**
     * 返回枚举
     */
    public static NotifyGroupEnum getEnumById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        NotifyGroupEnum[] enums = NotifyGroupEnum.values();
        for (NotifyGroupEnum _enum : enums) {
            if (_enum.name().equals(id)) {
                return _enum;
            }
        }
        return null;
    }
}
