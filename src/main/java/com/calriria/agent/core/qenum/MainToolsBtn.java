/*
 * Plain holder for a tools button: a type key, a display name, a drawable id and an optional url,
 * all public and mutable.
 */
package com.calriria.agent.core.qenum;

public class MainToolsBtn {

    /**
     * This constructor leaves url null; use the four-argument form when the button opens a link.
     */
    public MainToolsBtn(String type,String name, int drawId) {
        this.type = type;
        this.name = name;
        this.drawId = drawId;
    }

    public MainToolsBtn(String type, String name, int drawId, String url) {
        this.type = type;
        this.name = name;
        this.drawId = drawId;
        this.url = url;
    }

    public String name;
    public String type;
    public int drawId;
    public String url;
}
