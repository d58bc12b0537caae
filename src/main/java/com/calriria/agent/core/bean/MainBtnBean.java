/*
 * Main-screen button descriptor whose equals and hashCode use only type. Two buttons with the same
 * type but a different name, url, drawable or dot flag count as equal in sets, maps and list
 * lookups.
 */
package com.calriria.agent.core.bean;

public class MainBtnBean {
    public String type;
    public String name;
    public String url;
    public int drawId;
    public boolean showDot;

    public MainBtnBean(String type, String name, int drawId) {
        this.type = type;
        this.name = name;
        this.drawId = drawId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MainBtnBean that = (MainBtnBean) o;
        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }
}
