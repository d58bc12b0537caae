/*
 * A text box that fills itself with a given text and leaves the cursor after its last character,
 * so typing carries on from the end.
 */
package com.calriria.agent.message.chat.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Input box of the chat footer; emoji are typed and kept as Unicode characters.
 */
public class CCPEditText extends AppCompatEditText {

    public CCPEditText(Context context) {
        super(context);
    }

    public CCPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCPEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts a text in the box with the cursor at its end; null empties it.
     */
    public void setEmojiText(String text) {
        setText(text == null ? "" : text);
        // Moving the selection to the text's length puts the cursor after the last character: for
        // "hello" it lands at 5, and for a null or emptied box it lands at 0.
        setSelection(getText() == null ? 0 : getText().length());
    }
}
