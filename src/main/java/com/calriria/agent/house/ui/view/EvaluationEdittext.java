/*
 * Keeps a fixed leading part in a title field that the user cannot move into or delete. Callers
 * set hintText and startIndex, which is normally hintText's length plus one for the space.
 * onSelectionChanged pushes any cursor or selection that lands inside the fixed part to just after
 * it. onTextChanged rebuilds the text whenever it no longer starts with the fixed part, and
 * setSpanColor colours the two parts differently.
 */
package com.calriria.agent.house.ui.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * 房评标题输入框：the text starts with a fixed part (the estate name and a space) that the cursor
 * cannot enter and that cannot be deleted; only what follows it is edited.
 */
public class EvaluationEdittext extends AppCompatEditText {

    /**
     * Length of the fixed part at the start of the text.
     */
    private int startIndex;
    /**
     * The fixed part without its trailing space.
     */
    private String hintText;

    public EvaluationEdittext(Context context) {
        super(context);
    }

    public EvaluationEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluationEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        int length = getText() == null ? 0 : getText().length();
        // Puts the cursor at startIndex or later, but never past the end of the text. For example,
        // with text length 10, startIndex 5 and the cursor at 2, it moves to 5; with startIndex 12
        // it moves to 10.
        setSelection(Math.min(length, Math.max(getSelectionEnd(), startIndex)));
    }

    /**
     * Shows text with its fixed part in one colour and the rest in another.
     *
     * @param fixedColorRes colour resource of the fixed part
     * @param restColorRes  colour resource of what follows
     */
    public void setSpanColor(String text, int fixedColorRes, int restColorRes) {
        SpannableString spannable = new SpannableString(text);
        // Clamped so that setSpan never gets an end beyond the text when the text is shorter than
        // startIndex.
        int split = Math.min(startIndex, text.length());
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), fixedColorRes)),
                0, split, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The rest span is inclusive at its end, so characters typed at the end of the text take
        // the rest colour.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), restColorRes)),
                split, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        setText(spannable);
        setSelection(text.length());
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int length = getText() == null ? 0 : getText().length();
        // Acts only when the fixed part lies within the text. Both ends are raised to startIndex,
        // so with startIndex 5 a tap at 2 becomes the selection 5..5. The nested
        // onSelectionChanged this causes finds both ends >= startIndex and stops.
        if (startIndex > 0 && startIndex <= length && (selStart < startIndex || selEnd < startIndex)) {
            setSelection(Math.max(selStart, startIndex), Math.max(selEnd, startIndex));
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Puts back the fixed part if an edit took part of it away.
        if (!TextUtils.isEmpty(hintText) && startIndex > 0) {
            String fixed = hintText + " ";
            String now = text == null ? "" : text.toString();
            // With hintText "A", deleting the space turns "A bc" into "Abc". The rest then becomes
            // "bc" and the text is rebuilt as "A bc". Text that does not start with hintText at
            // all keeps nothing.
            if (!now.startsWith(fixed)) {
                String rest = now.startsWith(hintText) ? now.substring(hintText.length()).trim() : "";
                // The nested onTextChanged sees text that already starts with the fixed part, so
                // the rebuild does not repeat; the plain String drops any colour spans.
                setText(fixed + rest);
                setSelection(getText().length());
            }
        }
    }
}
