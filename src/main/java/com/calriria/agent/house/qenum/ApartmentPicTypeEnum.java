/*
 * Picture categories for a listing, each with a Chinese label. Residential rooms come first, then
 * office and commercial spaces, then the layout plan. Ids are resolved by constant name.
 */
package com.calriria.agent.house.qenum;

public enum ApartmentPicTypeEnum {
    LIVING_ROOM("客厅"),
    BEDROOM("卧室"),
    KITCHEN("厨房"),
    BATHROOM("卫生间"),
    BALCONY("阳台"),
    LOCKER("储物间"),
    STUDY("书房"),
    RESTAURANT("餐厅"),
    GARDEN("花园"),

    OFFICE("办公室隔间"),
    OPEN_OFFICE("办公室开间"),
    WASHROOM("洗手间"),
    RECEPTION("前台"),
    ELEVATE("电梯间"),
    LOBBY("大堂"),
    MACHINE_ROOM("机房"),
    FACADE("门头照"),
    OTHER("其他"),

    LAYOUT("户型图"),
    ;

    private String desc;

    ApartmentPicTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Matches the constant name case-sensitively. Example: "KITCHEN" returns KITCHEN, while
     * "kitchen", an unknown id or null returns null.
     */
    public static ApartmentPicTypeEnum getEnumById(String id) {
        ApartmentPicTypeEnum[] values = values();
        for (ApartmentPicTypeEnum enu : values) {
            if (enu.name().equals(id)) {
                return enu;
            }
        }
        return null;
    }
}
