/*
 * Search categories, each carrying a Chinese display label in its public name field.
 */
package com.calriria.agent.search.qenum;

public enum SearchTypeEnum {
    AGENTSALE("二手房"),
    AGENTRENT("租房"),
    NEWHOUSE("新房"),
    GARDEN("小区"),
    PERSON("同事"),
    CUSTOMER("客户");

    SearchTypeEnum(String name) {
        this.name = name;
    }

    public String name;
}
