/*
 * Checks the text as it would read after the edit, built from the kept head of dest, the new
 * source range and the kept tail.
 */
package com.calriria.agent.service.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for money amounts: digits with at most one decimal point, at most pointLength
 * digits after it, and a value no larger than maxValue. Input that would break a rule is refused.
 */
public class CashierInputFilter implements InputFilter {

    private final int pointLength;
    private final double maxValue;

    public CashierInputFilter(int pointLength, double maxValue) {
        this.pointLength = pointLength;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.length() == 0) {
            // Clearing the field is always allowed.
            return null;
        }
        // Accepts forms like "12", "12.", ".5" and ".", and refuses signs, letters and a second
        // point.
        if (!result.matches("\\d*(\\.\\d*)?")) {
            return refuse(source, start, end, dest, dstart, dend);
        }
        int dot = result.indexOf('.');
        // Example with pointLength 2: "12.34" has 2 digits after the point and passes; typing one
        // more gives 3 and is refused.
        if (dot >= 0 && result.length() - dot - 1 > pointLength) {
            return refuse(source, start, end, dest, dstart, dend);
        }
        // A lone point is taken as 0, since parsing "." would throw.
        double value = ".".equals(result) ? 0 : Double.parseDouble(result);
        if (value > maxValue) {
            return refuse(source, start, end, dest, dstart, dend);
        }
        return null;
    }

    /**
     * Keeps the text as it was: an insertion inserts nothing, a deletion keeps what it would remove.
     */
    private CharSequence refuse(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return end > start ? "" : dest.subSequence(dstart, dend);
    }
}
