/*
 * A text view for chat text whose one addition is turning a null text into an empty one before
 * showing it.
 */
package com.calriria.agent.message.chat.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Text view for chat texts; emoji arrive as Unicode characters and are drawn by the system font.
 */
public class CCPTextView extends AppCompatTextView {

    public CCPTextView(Context context) {
        super(context);
    }

    public CCPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows a chat text; null shows nothing.
     */
    public void setEmojiText(String text) {
        setText(text == null ? "" : text);
    }
}
