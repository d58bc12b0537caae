/*
 * Builds a bottom-sheet dialog in three lifecycle steps: onCreate drops the title bar,
 * onCreateView inflates the subclass's layout, and onStart reshapes the window once it exists. The
 * reshaping clears the window background and pins the window to the bottom at full width and
 * content height. Subclasses supply only the layout id, and the window is reshaped again on every
 * start.
 */
package com.calriria.agent.common.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog fragment showing the layout of getDialogFragmentLayout, by default as a sheet at the
 * bottom of the screen, as wide as the screen, without a title. Subclasses set up the views in
 * onViewCreated, and may place the window differently in onStart.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getDialogFragmentLayout();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, before the dialog is built, or the title style is not
        // applied; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getDialogFragmentLayout(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is shown as a plain embedded view, so there is then
        // no window to shape.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background removes the default dialog frame, so only the
            // layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
