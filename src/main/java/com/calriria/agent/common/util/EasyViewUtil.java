/*
 * Generic lookups cast the found view to the caller's expected type, with overloads for an
 * activity or a parent view. setText falls back to a default when the text is empty.
 */
package com.calriria.agent.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Finding views (optionally giving them a click listener) and setting texts.
 */
public class EasyViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        // Because of erasure the cast is not checked here; a wrong expected type fails with
        // ClassCastException at the caller's assignment.
        return (T) activity.findViewById(id);
    }

    /**
     * Finds the view and sets the click listener on it.
     */
    public static <T extends View> T findViewById(Activity activity, int id, View.OnClickListener listener) {
        T view = findViewById(activity, id);
        // An id that is not found gives null, and setting the listener on it then throws
        // NullPointerException.
        view.setOnClickListener(listener);
        return view;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Finds the view and sets the click listener on it.
     */
    public static <T extends View> T findViewById(View parent, int id, View.OnClickListener listener) {
        T view = findViewById(parent, id);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Sets the text; null shows as empty.
     */
    public static void setText(TextView textView, String text) {
        setText(textView, text, "");
    }

    /**
     * Sets the text, or the default text when it is empty.
     */
    public static void setText(TextView textView, String text, String defaultText) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows defaultText.
        textView.setText(TextUtils.isEmpty(text) ? defaultText : text);
    }
}
