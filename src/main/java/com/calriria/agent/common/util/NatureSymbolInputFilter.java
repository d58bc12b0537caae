/*
 * Refuses any insertion that StringUtils.isContainEmoji flags, and checks only the inserted range,
 * never the text already in the field.
 */
package com.calriria.agent.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * For free text such as remarks: allows what a keyboard types as text (letters, digits, Chinese,
 * punctuation, spaces) and refuses text with emoji or other symbols.
 */
public class NatureSymbolInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (StringUtils.isContainEmoji(source.subSequence(start, end).toString())) {
            // An empty result drops the entire insertion; deletions pass because their empty range
            // holds no emoji.
            return "";
        }
        return null;
    }
}
