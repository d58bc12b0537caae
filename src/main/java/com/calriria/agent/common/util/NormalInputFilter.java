/*
 * Filters inserted text one character at a time against a regex compiled at construction, keeping
 * the characters that match and dropping the rest.
 */
package com.calriria.agent.common.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Keeps only the typed or pasted characters that each match the pattern (for example
 * "^[a-zA-Z0-9]+$") and drops the others.
 */
public class NormalInputFilter implements InputFilter {

    private final Pattern pattern;

    public NormalInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            // Each character is matched alone, so the pattern must describe a single character;
            // with "^[a-zA-Z0-9]+$", pasting "a-b1" becomes "ab1".
            String c = String.valueOf(source.charAt(i));
            if (pattern.matcher(c).matches()) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // Null when nothing was dropped accepts the source as it is, with its spans; any drop
        // returns the kept plain text, which may be empty.
        return changed ? kept.toString() : null;
    }
}
