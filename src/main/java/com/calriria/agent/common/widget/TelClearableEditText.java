/*
 * Puts a clear icon in the right compound-drawable slot only while the field is focused, enabled
 * and non-empty. That test is rerun after every text change and every focus change. Touches on the
 * icon's strip are consumed, and on finger-up the text is emptied. Emptying the text fires the
 * text watcher, which hides the icon again. Left, top and bottom compound drawables set elsewhere
 * are kept on each update.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calriria.agent.common.R;

/**
 * Input field with a clear icon at its right end while it has focus and holds text; a tap on the
 * icon empties the field.
 */
public class TelClearableEditText extends AppCompatEditText {

    private Drawable clearIcon;

    public TelClearableEditText(Context context) {
        this(context, null);
    }

    public TelClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public TelClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bounds are set here because setCompoundDrawables draws a drawable at the bounds it
        // already has; without them the icon would be drawn with empty bounds.
        clearIcon = ContextCompat.getDrawable(context, R.drawable.res_clear_text);
        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the initial state before any text or focus event; the icon stays hidden unless the
        // field already has focus and text.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && !TextUtils.isEmpty(getText()) && isEnabled();
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The icon occupies the rightmost icon-width pixels inside the right padding; for example,
        // width 600, padding 20 and icon width 48 make touches at x of 532 or more count.
        if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setText("");
            }
            // Every event in that strip is consumed, not only the up, so the press never reaches
            // the text-editing touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
