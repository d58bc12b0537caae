/*
 * Input filter that refuses any insertion containing a character other than an ASCII digit, an
 * ASCII letter or a character StringUtils.isChinese accepts.
 */
package com.calriria.agent.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Allows Chinese characters, English letters and digits only; typed or pasted text with anything else is refused.
 */
public class ChiEnNumberInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (!((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || StringUtils.isChinese(c))) {
                // Returning "" drops the whole insertion, so pasting "ab!" inserts nothing, not
                // "ab". Returning null below keeps the text as typed.
                return "";
            }
        }
        return null;
    }
}
