/*
 * Holds a popup action's title and an optional type code. The title is given either as text or as
 * a string resource that is looked up through the given Context.
 */
package com.calriria.agent.hybrid.bean;

import android.content.Context;

/**
 * pop bean
 */
public class PopActionItem {
    public CharSequence mTitle;
    public String mType;
    public PopActionItem(CharSequence title) {
        mTitle = title;
    }
    public PopActionItem(Context context, int titleId) {
        mTitle = context.getResources().getText(titleId);
    }

    public PopActionItem(Context mContext, CharSequence title,String local_Code) {
        mTitle = title;
        mType=local_Code;
    }
}
