/*
 * Auction round states with labels. Two lookups by constant name differ only in what they return
 * when nothing matches.
 */
package com.calriria.agent.house.qenum;

/**
 * 拍卖号状态
 */
public enum AuctionNumberStatusEnum {
    FIRST_AUCTION("一拍"),
    BROKEN_FIRST_AUCTION("破产一拍"),
    SECOND_AUCTION("二拍"),
    BROKEN_SECOND_AUCTION("破产二拍"),
    SELL_OFF("变卖"),
    ;

    private String desc;

    AuctionNumberStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns null when no constant matches, including when id is null.
     */
    public static AuctionNumberStatusEnum getEnumById(String id) {
        AuctionNumberStatusEnum[] values = values();
        for (AuctionNumberStatusEnum enu : values) {
            if (enu.name().equals(id)) {
                return enu;
            }
        }
        return null;
    }
    /**
     * Falls back to the id itself. Example: SECOND_AUCTION returns its label, an unknown code XYZ
     * comes back unchanged, and null stays null.
     */
    public static String getEnumDesc(String id) {
        AuctionNumberStatusEnum[] values = values();
        for (AuctionNumberStatusEnum enu : values) {
            if (enu.name().equals(id)) {
                return enu.getDesc();
            }
        }
        return id;
    }
}
