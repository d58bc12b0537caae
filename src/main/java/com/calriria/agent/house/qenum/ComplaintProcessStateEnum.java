/*
 * Names the twelve states a complaint and its appeal can take, each constant holding only a
 * Chinese label in desc. ordinal() and compareTo follow declaration order, so inserting or
 * reordering constants changes those values for any code that relies on them.
 */
package com.calriria.agent.house.qenum;

public enum ComplaintProcessStateEnum {

    /**
     * 相对投诉的处理状态 - 待处理
     */
    PENDING("待处理"),

    /**
     * 相对投诉的处理状态 - 处理中
     */
    PROCESSING("处理中"),

    /**
     * 相对处理状态校验为投诉有效
     */
    COMPLAINT_VALID("投诉有效"),

    /**
     * 相对处理状态校验为投诉无效
     */
    COMPLAINT_INVALID("投诉无效"),

    /**
     * 申诉过程 - 申诉中
     */
    APPEALING("申诉中"),

    /**
     * 相对申诉的处理状态校验为投诉有效
     */
    APPROVAL_VALID("复核投诉有效"),

    /**
     * 相对申诉的处理状态校验为投诉无效
     */
    APPROVAL_INVALID("复核投诉无效"),


    /**
     * 相对投诉处理状态为投诉证据不足的处理状态
     */
    LACK_COMPLAINT_EVIDENCE("投诉证据不足"),

    /**
     * 申诉待受理的处理状态
     */
    APPEAL_PENDING("申诉待受理"),

    /**
     * 相对申诉处理状态为申诉通过
     */
    APPEAL_VALID("申诉通过"),

    /**
     * 相对申诉处理状态为申诉不通过
     */
    APPEAL_INVALID("申诉不通过"),

    /**
     * 相对处理申诉证据为申诉证据不足的处理状态
     */
    LACK_APPEAL_EVIDENCE("申诉证据不足");

    private String desc;

    ComplaintProcessStateEnum(String desc) {
        this.desc = desc;
    }
}
