/*
 * Shows a clear icon at the end of a text view only while it holds text, and empties the view when
 * that icon is tapped. The icon is loaded once in init. Every text change (onTextChanged) goes
 * through updateClearIcon, which puts the icon in the end slot or takes it out. onTouchEvent
 * checks whether a touch falls in the icon's strip at the right edge; on release there it clears
 * the text and calls the listener.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calriria.agent.house.R;

/**
 * 可清除的选择框：a text view (e.g. a picked date) with a clear icon at the end while it holds
 * text. A tap on the icon empties it and tells the listener; a tap elsewhere is an ordinary click.
 */
public class TelClearableTextView extends AppCompatTextView {

    /**
     * Stays null if the resource can't be loaded, and then no icon is ever shown.
     */
    private Drawable clearDrawable;
    private Listener listener;

    public TelClearableTextView(Context context) {
        super(context);
        init();
    }

    public TelClearableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TelClearableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.res_clear_text);
        if (clearDrawable != null) {
            // Drawables set through setCompoundDrawables need bounds, otherwise they draw with
            // zero size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // Puts the icon in place for text that was set before init ran, e.g. from XML.
        updateClearIcon();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the end (right) drawable. It is null while the text is empty, so touches then
        // go to the normal click handling.
        Drawable end = getCompoundDrawables()[2];
        // The hit area is a strip as wide as the icon, just inside the right padding, over the
        // full height; e.g. width 300, padding 10 and icon 40 give x from 250.
        if (end != null && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // setText triggers onTextChanged, which removes the icon again.
                setText("");
                if (listener != null) {
                    listener.didClearText();
                }
            }
            // Every event in the strip, the down included, is consumed, so the view's own click
            // never fires there; only the release clears.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // Called from the super constructor too, before init has loaded the icon.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the other three compound drawables as they are.
        setCompoundDrawables(drawables[0], drawables[1], TextUtils.isEmpty(getText()) ? null : clearDrawable, drawables[3]);
    }

    public interface Listener {
        void didClearText();
    }
}
