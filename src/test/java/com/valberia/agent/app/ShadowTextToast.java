/*
 * Replaces Toast.makeText so that each text toast carries a LinearLayout holding a TextView with
 * id android.R.id.message and the toast's text. The toast itself still comes from
 * ShadowToast.makeText, so ShadowToast.getTextOfLatestToast keeps reporting its text.
 */
package com.valberia.agent.app;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * On a device an app that targets SDK 28 gets text toasts with a view holding the text in
 * android.R.id.message, which ToastHelper styles; Robolectric's toasts have none, so one is given.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Robolectric's own toast is made first, so its shadow records the text and duration.
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout view = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        view.addView(message);
        // After setView, code that looks for android.R.id.message in getView() finds this
        // TextView.
        toast.setView(view);
        return toast;
    }
}
