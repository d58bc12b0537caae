/*
 * Holds the title of one action entry and an optional type string. The title can be passed in
 * directly or looked up from a string resource.
 */
package com.calriria.agent.service.bean;

import android.content.Context;

public class ActionItem {
    public CharSequence mTitle;
    public String mType;

    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }

    /**
     * Reads the resource text once, when the object is built; mType stays null.
     */
    public ActionItem(Context context, int titleId) {
        this.mTitle = context.getResources().getText(titleId);
    }

    /**
     * The context argument is not read here.
     */
    public ActionItem(Context context, CharSequence title, String type) {
        this.mTitle = title;
        this.mType = type;
    }
}
