/*
 * Serializable id and name plus a private checked flag that starts false and changes only through
 * setChecked.
 */
package com.calriria.agent.house.bean;

import java.io.Serializable;

/**
 * A main business area that the agent can tick in a list.
 */
public class MainBusinessBean implements Serializable {

    public String id;
    public String name;
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
