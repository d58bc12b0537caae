/*
 * Keyboard visibility is worked out from layout: a global layout listener on the decor view
 * compares the visible window frame with the root height. Hiding goes through InputMethodManager
 * with a window token. The instance keeps only the context, which is used to convert the
 * threshold.
 */
package com.calriria.agent.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The soft keyboard: hides it, and tells a listener when it opens or closes in an activity.
 */
public class KeyBoardUtils {

    public interface OnKeyboardVisibilityListener {

        void onVisibilityChanged(boolean visible);
    }

    private final Context context;

    public KeyBoardUtils(Context context) {
        this.context = context;
    }

    /**
     * Watches the activity's layout: the keyboard counts as open when it covers more than 100dp of
     * the window. The listener hears each change from open to closed and back.
     */
    public void setKeyboardListener(final OnKeyboardVisibilityListener listener, Activity activity) {
        final View root = activity.getWindow().getDecorView();
        // 100dp in pixels, for example 300 at density 3. Smaller gaps below the visible frame do
        // not count as an open keyboard.
        final int threshold = DisplayUtil.dip2px(context, 100);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a first layout with the keyboard closed reports nothing. The
            // listener stays registered as long as the view tree lives.
            private boolean wasOpened;
            private final Rect visible = new Rect();

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visible);
                int height = root.getRootView().getHeight();
                // getWindowVisibleDisplayFrame gives the part of the window that system windows do
                // not cover. The root height minus its bottom is how much lies hidden below it.
                boolean isOpen = height - visible.bottom > threshold;
                if (isOpen == wasOpened) {
                    return;
                }
                wasOpened = isOpen;
                listener.onVisibilityChanged(isOpen);
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // Falls back to the decor view, so there is still a window token when nothing has
            // focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * For dispatchTouchEvent: hides the keyboard when the touch falls outside the focused text
     * field.
     */
    public static void hideInputAuto(Activity activity, MotionEvent ev) {
        View focus = activity.getCurrentFocus();
        if (!(focus instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        focus.getLocationInWindow(location);
        float x = ev.getX();
        float y = ev.getY();
        // The event's coordinates are compared with the field's position in the window, so ev must
        // be in window coordinates, as Activity.dispatchTouchEvent receives them. A touch exactly
        // on an edge counts as outside, and focus stays on the field.
        boolean inside = x > location[0] && x < location[0] + focus.getWidth()
                && y > location[1] && y < location[1] + focus.getHeight();
        if (!inside) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
