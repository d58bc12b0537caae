/*
 * Name sort keys: short spelling, full spelling and display name, all defaulting to empty strings.
 */
package com.calriria.agent.service.bean;

public class SortToken {
    /**
     * 简拼
     */
    public String simpleSpell = "";

    /**
     * 全拼
     */
    public String wholeSpell = "";
    /**
     * 显示名
     */
    public String chName = "";
}
