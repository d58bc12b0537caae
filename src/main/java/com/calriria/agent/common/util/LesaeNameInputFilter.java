/*
 * Checks only the inserted range, with StringUtils.isContainEmoji and a search for '\n' and '\r'.
 * Returning "" refuses the whole range, so a paste with one emoji inserts nothing.
 */
package com.calriria.agent.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * For names and addresses in lease contracts: refuses text with emoji or line breaks.
 */
public class LesaeNameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        if (StringUtils.isContainEmoji(input) || input.indexOf('\n') >= 0 || input.indexOf('\r') >= 0) {
            return "";
        }
        return null;
    }
}
