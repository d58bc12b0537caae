/*
 * Three levels of responsibility listing, from REGION down to BRANCH, each with a Chinese label
 * and a lookup by constant name.
 */
package com.calriria.agent.house.qenum;

public enum RespHouseEnum {
    REGION("大区责任盘"),
    AREA("片区责任盘"),
    BRANCH("分店责任盘");
    private String desc;

    RespHouseEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * There is no empty check; a null id matches nothing, because name().equals(null) is false,
     * and null is returned.
     */
    public static RespHouseEnum getEnumById(String id) {
        RespHouseEnum[] enums = RespHouseEnum.values();
        for (RespHouseEnum respHouseEnum : enums) {
            if (respHouseEnum.name().equals(id)) {
                return respHouseEnum;
            }

        }
            return null;
    }
}
