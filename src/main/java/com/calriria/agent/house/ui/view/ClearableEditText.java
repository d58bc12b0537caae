/*
 * Adds a clear icon at the end of an edit field and empties the field when that icon is tapped.
 * Every constructor calls init, which loads and sizes the icon and then runs updateClearIcon.
 * Focus changes, text changes and setShowDelInMulti all run updateClearIcon again to decide
 * whether the icon shows. onTouchEvent hit-tests only the end drawable slot, which holds nothing
 * but the clear icon while it is visible.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calriria.agent.house.R;

/**
 * 带清除按钮的输入框：a clear icon sits at the end while the field has focus and holds text; a tap
 * on it empties the field. With setShowDelInMulti(false) the icon is left out once the text runs
 * over more than one line.
 */
public class ClearableEditText extends AppCompatEditText {

    private Drawable clearDrawable;
    private boolean showDelInMulti = true;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.res_clear_text);
        if (clearDrawable != null) {
            // setCompoundDrawables draws a drawable within its own bounds, so without these
            // intrinsic bounds the icon would have zero size and never appear.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        updateClearIcon();
    }

    /**
     * Whether the clear icon may show while the text takes more than one line.
     */
    public void setShowDelInMulti(boolean showDelInMulti) {
        this.showDelInMulti = showDelInMulti;
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the left, top, right, bottom array is the right slot, which updateClearIcon
        // fills with the clear icon or null.
        Drawable end = getCompoundDrawables()[2];
        // The hit area is the strip from the icon's left edge to the right edge of the view. For
        // example, with a width of 300px, right padding of 10px and an icon 24px wide, any touch
        // with x >= 266 that ends there clears the field.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            // Clearing fires onTextChanged, which hides the icon because the text is now empty;
            // returning true keeps the touch from moving the cursor.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // Called from the super constructor too, before init has loaded the icon.
        if (clearDrawable == null) {
            return;
        }
        // The icon shows only while the field has focus and text. When multi-line display is off,
        // the text must also fit on one line; getLineCount returns 0 before layout, which still
        // counts as one line here.
        boolean visible = hasFocus() && !TextUtils.isEmpty(getText())
                && (showDelInMulti || getLineCount() <= 1);
        Drawable[] drawables = getCompoundDrawables();
        // The start, top and bottom drawables are passed back unchanged so that only the end slot
        // is replaced.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
