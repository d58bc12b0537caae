/*
 * Blocks a 0 inserted at the very start of the field and lets every other edit through.
 */
package com.calriria.agent.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses a 0 as the first character (phone and identity numbers do not start with 0).
 */
public class NoStartZeroInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // end > start skips deletions: typing "0" into an empty field is refused, but pasting "10"
        // at the front is not.
        if (dstart == 0 && end > start && source.charAt(start) == '0') {
            return "";
        }
        return null;
    }
}
