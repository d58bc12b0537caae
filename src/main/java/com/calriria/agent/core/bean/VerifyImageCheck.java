/*
 * Holds one image URL, set at construction, and a checked flag that starts false and changes only
 * through setChecked or the public field.
 */
package com.calriria.agent.core.bean;

/**
 * One image of the picture check shown before a reset-password SMS: its URL and whether the user
 * has ticked it.
 */
public class VerifyImageCheck {

    public String url;
    public boolean checked;

    public VerifyImageCheck(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
