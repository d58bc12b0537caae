/*
 * Callers reach it through the single enum constant. One method adds a two-decimal filter to
 * fields. The other makes views copy their text on a long press, through StringUtils and
 * ToastHelper.
 */
package com.calriria.agent.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Input rules and copy gestures for text fields.
 */
public enum EditTextHelper {
    INSTANCE;

    /**
     * Adds a filter to each field (keeping its other filters) that refuses typing a third digit
     * after the decimal point.
     */
    public void limitTwoDecimalPlaces(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (editText == null) {
                continue;
            }
            // The current filters, such as a length limit, go into a longer array, so the new
            // filter is added to them rather than replacing them.
            InputFilter[] old = editText.getFilters();
            InputFilter[] filters = new InputFilter[old.length + 1];
            System.arraycopy(old, 0, filters, 0, old.length);
            filters[old.length] = new TwoDecimalFilter();
            editText.setFilters(filters);
        }
    }

    /**
     * A long press on any of the views copies its text and says so in a toast.
     */
    public void setLongClickCopyData(TextView... textViews) {
        for (final TextView textView : textViews) {
            if (textView == null) {
                continue;
            }
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Context context = v.getContext();
                    StringUtils.copyData(context, textView.getText().toString());
                    ToastHelper.ToastSht("已复制", context);
                    // Returning true consumes the long press, so the view's own long-click
                    // handling, such as text selection, does not run.
                    return true;
                }
            });
        }
    }

    private static class TwoDecimalFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would be after the edit. With "1.23" shown and "4" typed at
            // the end, the result is "1.234": the dot is at 1 and 5 - 1 - 1 = 3 digits follow, so
            // "" refuses the edit, while null keeps it unchanged.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int dot = result.indexOf('.');
            if (dot >= 0 && result.length() - dot - 1 > 2) {
                return "";
            }
            return null;
        }
    }
}
