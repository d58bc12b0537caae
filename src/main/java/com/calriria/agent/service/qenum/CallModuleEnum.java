/*
 * Call source modules, each pairing a Chinese name with a code string. For every constant, that
 * code is the same text as the constant's own name().
 */
package com.calriria.agent.service.qenum;

public enum CallModuleEnum {
    /**
     * 盘客PC端客源拨打
     */
    PANKE_PC_CUSTOMER("盘客PC客源", "PANKE_PC_CUSTOMER"),
    /**
     * 盘客pC公客源拨打
     */
    PANKE_PC_PUBLIC_CUSTOMER("盘客PC公客源", "PANKE_PC_PUBLIC_CUSTOMER"),
    /**
     * 盘客pC端客户带看拨打
     */
    PANKE_PC_LEAD_CUSTOMER("盘客PC客户带看", "PANKE_PC_LEAD_CUSTOMER"),
    /**
     * 盘客APP端私客源拨打
     */
    PANKE_APP_PRIVATE_CUSTOMER("盘客APP私客源", "PANKE_APP_PRIVATE_CUSTOMER"),
    /**
     * 盘客APP端公客源拨打
     */
    PANKE_APP_PUBLIC_CUSTOMER("盘客APP公客源", "PANKE_APP_PUBLIC_CUSTOMER"),
    /**
     * APP端私客源进线拨打
     */
    PANKE_APP_PRIVATE_INCOMING("APP私客进线", "PANKE_APP_PRIVATE_INCOMING"),
    /**
     * PC端私客源进拨打
     */
    PANKE_PC_PRIVATE_INCOMING("PC私客进线", "PANKE_PC_PRIVATE_INCOMING"),
    /**
     * PC端盘源业主小号拨打
     */
    PANKE_PC_HOUSE_OWNER_SMALL_CALL("pc盘源业主小号", "PANKE_PC_HOUSE_OWNER_SMALL_CALL"),
    /**
     * APP端盘源业主小号拨打
     */
    PANKE_APP_HOUSE_OWNER_SMALL_CALL("app盘源业主小号", "PANKE_APP_HOUSE_OWNER_SMALL_CALL"),

    /**
     * 盘客pc房源详情拨打电话
     */
    PANKE_PC_HOUSE("盘客PC盘源", "PANKE_PC_HOUSE"),
    /**
     * 盘客APP房源详情拨打电话
     */
    PANKE_APP_HOUSE("盘客APP盘源", "PANKE_APP_HOUSE"),

    /**
     * 盘客 PC委托列表-跟进
     */
    PANKE_PC_DELEGATION("盘客PC业主委托", "PANKE_PC_DELEGATION"),
    /**
     * 盘客 APP委托列表-跟进
     */
    PANKE_APP_DELEGATION("盘客APP业主委托", "PANKE_APP_DELEGATION"),
    /**
     * 盘客交易单详情-跟进
     */
    PANKE_TRANSACTION_TICKET("交易单", "PANKE_TRANSACTION_TICKET"),
    /**
     * APP 线索进线-跟进
     */
    PANKE_APP_CLUE("APP线索进线", "PANKE_APP_CLUE");

    /**
     * 名称
     */
    private String name;
    /**
     * 代码
     */
    private String code;

    CallModuleEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the Chinese label. This differs from the inherited name(), which gives the
     * identifier, for example PANKE_PC_HOUSE.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the code string; PANKE_APP_CLUE, for example, returns PANKE_APP_CLUE. The code and
     * name() only stay interchangeable while each code is kept equal to its constant's name.
     */
    public String getCode() {
        return code;
    }


}
