// Stand-in for FormattedEditText (me.dkzwm.widget.fet, not served by any registry): only what the app calls.
package me.dkzwm.widget.fet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field whose text may carry spaces that group the characters (e.g. "138 0013 8000");
 * getRealText gives the text without them. This stand-in adds no grouping of its own.
 */
public class FormattedEditText extends EditText {

    public FormattedEditText(Context context) {
        super(context);
    }

    public FormattedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormattedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text without its grouping spaces.
     */
    public String getRealText() {
        // Only spaces are stripped; the library strips whatever placeholder characters its format
        // inserts.
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
