/*
 * Keeps a clear icon in the right compound-drawable slot exactly while the text is non-empty,
 * re-checking after every text change. A finger-up on that icon's strip becomes a
 * Listener.didClearText call instead of a click. The listener must change the text itself, and the
 * watcher then removes the icon.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calriria.agent.common.R;

/**
 * Text view with a clear icon at its right end while it holds text. A tap on the icon calls
 * Listener.didClearText (the listener decides what clearing means); a tap elsewhere is an ordinary
 * click.
 */
public class ClearableTextView extends AppCompatTextView {

    private Drawable clearIcon;
    private Listener listener;

    public ClearableTextView(Context context) {
        this(context, null);
    }

    public ClearableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ClearableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = ContextCompat.getDrawable(context, R.drawable.res_clear_text);
        if (clearIcon != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without these bounds
            // the icon would have no size and its touch strip would be zero wide.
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
        // The watcher is attached only after the superclass constructor, so it never sees text
        // given in the layout; this call sets the icon for that first state.
        updateClearIcon();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void updateClearIcon() {
        if (clearIcon == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; left, top and bottom drawables set elsewhere are kept.
        setCompoundDrawables(drawables[0], drawables[1], TextUtils.isEmpty(getText()) ? null : clearIcon, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // The hit strip runs from the icon's left edge to the view's right edge, including the
        // right padding. With width 300, right padding 10 and a 40-wide icon, any x from 250 on
        // counts.
        if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.didClearText();
            }
            // Every action in the strip is consumed, so the view keeps the whole gesture and no
            // ordinary click fires there, even when no listener is set.
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface Listener {
        void didClearText();
    }
}
