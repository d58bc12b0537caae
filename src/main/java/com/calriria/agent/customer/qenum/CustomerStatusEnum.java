/*
 * Lists cooperation states with their display text and maps a stored constant name back to its
 * constant.
 */
package com.calriria.agent.customer.qenum;

import com.calriria.agent.common.callback.IDisplay;

public enum CustomerStatusEnum implements IDisplay {

    /**
     * Several constants share one text: OWNER_ACCEPT, PARTNER_WAIT and CANCEL_RECEIVE all show
     * "待同意", so the display text cannot identify a state, and the constants themselves must be
     * compared.
     */
    OWNER_ACCEPT("待同意"),
    PARTNER_WAIT("待同意"),
    PARTNER_ACCEPT("同意"),
    PARTNER_REFUSE("拒绝"),
    REJECTED("拒绝"),
    COOPERATION("合作中"),
    CANCEL_LAUNCH("发起取消"),
    CANCEL_RECEIVE("待同意"),
    CANCEL_AGREE("同意取消"),
    CANCEL_DISAGREE("不同意取消"),
    REVOKED("不显示"),
    CANCELLED("不显示"),
    SYSTEM_REVOKED("不显示");

    private String desc;

    CustomerStatusEnum(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDisplayName() {
        return desc;
    }

    public static CustomerStatusEnum getEnumById(String id) {
        CustomerStatusEnum[] enums = CustomerStatusEnum.values();
        for (CustomerStatusEnum statusEnum : enums) {
            // A null or unknown id returns null.
            if (statusEnum.name().equals(id))
                return statusEnum;
        }
        return null;
    }
}
