/*
 * Formats chart values as whole numbers by rounding each float to an integer string with no
 * decimal places.
 */
package com.calriria.agent.message.chat.ui.widget;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class IntegerValueFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
        // The "#" pattern drops the fraction and rounds half to even, so 2.5 becomes "2" and 3.5
        // becomes "4".
        DecimalFormat df = new DecimalFormat("#");
        return df.format(v);
    }
}
