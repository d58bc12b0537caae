/*
 * Cooperation statuses with Chinese labels; several share one label, such as OWNER_ACCEPT,
 * PARTNER_WAIT and CANCEL_RECEIVE, and three have an empty label.
 */
package com.calriria.agent.common.qenum;

public enum CooperationDetailStatusEnum {
    OWNER_ACCEPT("待同意"),
    PARTNER_WAIT("待同意"),
    PARTNER_ACCEPT("同意"),
    PARTNER_REFUSE("拒绝"),
    REVOKED(""),
    REJECTED("拒绝"),
    COOPERATION("合作中"),
    CANCEL_LAUNCH("发起取消"),
    CANCEL_RECEIVE("待同意"),
    CANCEL_AGREE("同意取消"),
    CANCEL_DISAGREE("不同意取消"),
    EXIT_LAUNCH("退出申请中"),
    CANCELLED(""),
    SYSTEM_REVOKED("");

    private String desc;

    CooperationDetailStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns the label of the constant named id, or else id itself: "COOPERATION" gives "合作中" and
     * "X" gives "X", while "REVOKED" gives an empty string.
     */
    public static String getEnumDesc(String id){
        CooperationDetailStatusEnum[] enums = CooperationDetailStatusEnum.values();
        for(CooperationDetailStatusEnum item: enums){
            if(item.name().equals(id)){
                return item.getDesc();
            }
        }
        return id;
    }

}
