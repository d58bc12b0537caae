/*
 * Three tax-type constants, each keeping a label in a private field.
 */
package com.calriria.agent.common.qenum;

/**
 * 合租房缴税方式
 */
public enum ShareHouseTaxTypeEnum {
    DEFAULT("默认"),
    CALC("计算"),
    MANUAL("手动");

    private String desc;

    private ShareHouseTaxTypeEnum(String desc) {
        this.desc = desc;
    }
}
