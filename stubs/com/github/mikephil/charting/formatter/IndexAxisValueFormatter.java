// Stand-in for MPAndroidChart 3.0.x (not served by any registry): only what the app calls.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Collection;

/**
 * Labels a whole axis value with the string at that index; other values get "".
 */
public class IndexAxisValueFormatter implements IAxisValueFormatter {
    private String[] mValues = new String[0];

    public IndexAxisValueFormatter() {
    }

    public IndexAxisValueFormatter(String[] values) {
        if (values != null) {
            mValues = values;
        }
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        if (values != null) {
            mValues = values.toArray(new String[0]);
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        // This allows 0.01 off a whole number, while MPAndroidChart requires the rounded value to
        // equal the truncated one.
        if (index < 0 || index >= mValues.length || Math.abs(value - index) > 0.01f) {
            return "";
        }
        return mValues[index];
    }
}
