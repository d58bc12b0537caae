/*
 * Accepts an insertion only when the whole inserted text matches a regex compiled at construction;
 * otherwise it drops all of it.
 */
package com.calriria.agent.common.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Refuses typed or pasted text that does not match the pattern as a whole (for example
 * "^[a-zA-Z0-9]+$"); deleting is always allowed.
 */
public class SimpleInputFilter implements InputFilter {

    private final Pattern pattern;

    public SimpleInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        // Only the inserted part is tested, not the resulting field text; with "^[a-zA-Z0-9]+$",
        // pasting "ab-c" adds nothing.
        if (TextUtils.isEmpty(input) || pattern.matcher(input).matches()) {
            return null;
        }
        return "";
    }
}
