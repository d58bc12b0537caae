package com.calriria.agent.house.qenum;

/**
 * Repayment schemes, named only by their constants.
 */
public enum RepaymentEnum {
    EQC, //等额本金
    EQI //等额本息
}
