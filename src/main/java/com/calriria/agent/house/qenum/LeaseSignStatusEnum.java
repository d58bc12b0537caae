/*
 * Tracks a contact's progress through e-signing, from unverified identity through certificate
 * application to signed or refused; unlike the other enums here, it does not implement IDisplay.
 */
package com.calriria.agent.house.qenum;

/**
 * <p>功能描述： (租赁合同签名业务--联系人状态) </p>
 */
public enum LeaseSignStatusEnum {
    UNVERIFIED("未实名认证"),
    VERIFIED("已实名认证"),
    APPLIED_CERT("已申请证书"),
    SIGNED("已签署"),
    REFUSED("已拒签"),
    ;

    private String desc;

    LeaseSignStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
