/*
 * Auction progress states with labels, with lookups that return either the constant or its label.
 */
package com.calriria.agent.house.qenum;

/**
 * 拍卖状态
 */
public enum AuctionStatusEnum {
    WILL_START("即将开始"),
    AUCTION_ING("拍卖中"),
    DEAL("成交"),
    SUSPEND("中止"),
    ABORTIVE_AUCTION("流拍"),
    REVOCATION("撤回"),
    ;

    private String desc;

    AuctionStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans values() by exact name. Returns null for an unknown or null id instead of throwing.
     */
    public static AuctionStatusEnum getEnumById(String id) {
        AuctionStatusEnum[] values = values();
        for (AuctionStatusEnum enu : values) {
            if (enu.name().equals(id)) {
                return enu;
            }
        }
        return null;
    }
    /**
     * Returns the label for a known name. Any other id, including null, is returned unchanged, so
     * the result can be shown directly.
     */
    public static String getEnumDesc(String id) {
        AuctionStatusEnum[] values = values();
        for (AuctionStatusEnum enu : values) {
            if (enu.name().equals(id)) {
                return enu.getDesc();
            }
        }
        return id;
    }
}
