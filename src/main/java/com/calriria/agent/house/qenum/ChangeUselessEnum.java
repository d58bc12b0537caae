package com.calriria.agent.house.qenum;

/**
 * Names are used as spelled, EIDT included; renaming changes the name() strings.
 */
public enum ChangeUselessEnum {
    EDIT_INVALID,//改无效
    EIDT_DEVELOPER,//改拓房人
    SELL_INVALID,//售无效
    RENT_INVALID,//租无效
    RENT_SELL_INVALID,//租售无效
    EDIT_SELL_DEVELOPER,//改售拓房人
    EIDT_RENT_DEVELOPER,//改租拓房人
    EDIT_KEY_MAN,//改租售钥匙人
    EDIT_KEY_NUM,//改租售钥匙号
    CLEAR_KEY,//清除钥匙
}
