/*
 * Builds each tab's text from the titles and subTitles arrays. Where titles is missing or too
 * short, it falls back to the superclass's title. The count is appended in brackets on one line,
 * or placed under the title at 80% size in two-line mode. Each setter stores its value and asks
 * the superclass to rebuild the tabs, which happens only once a pager with an adapter is attached.
 */
package com.calriria.agent.common.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Tab row whose tabs can show two lines: the title given by setTitles and under it a count given
 * by setSubTitles, for example "新房" over "3".
 */
public class TwoLineIconPagerSlidingTabStrip extends PagerSlidingTabStrip {

    /**
     * Marks adapters whose tabs this strip titles through setTitles and setSubTitles.
     */
    public interface TwoTitleTabProvider {
    }

    /**
     * Reported to the superclass through isMultiLine, and it also picks the one-line or two-line
     * form in getTabTitle.
     */
    private boolean twoTextLine;
    private String[] titles;
    private int[] subTitles;

    public TwoLineIconPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public TwoLineIconPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLineIconPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true: the count goes on a second line under the title.
     */
    public void setTwoTextLine(boolean twoTextLine) {
        this.twoTextLine = twoTextLine;
        refreshTabs();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        refreshTabs();
    }

    /**
     * Counts shown with the titles, one per tab.
     */
    public void setSubTitles(int[] subTitles) {
        this.subTitles = subTitles;
        refreshTabs();
    }

    private void refreshTabs() {
        // Setters may run before a pager is set; the stored values are then used whenever the tabs
        // are built later.
        if (pager != null && pager.getAdapter() != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isMultiLine() {
        return twoTextLine;
    }

    @Override
    protected CharSequence getTabTitle(int position) {
        CharSequence title = titles != null && position < titles.length ? titles[position] : super.getTabTitle(position);
        // With no count for this position, the title is shown alone.
        if (subTitles == null || position >= subTitles.length) {
            return title;
        }
        String count = String.valueOf(subTitles[position]);
        if (!twoTextLine) {
            // One-line form: title 新房 with count 3 gives 新房(3).
            return title + "(" + count + ")";
        }
        SpannableStringBuilder text = new SpannableStringBuilder(title).append("\n");
        int start = text.length();
        text.append(count);
        // Only the count after the newline is shrunk to 0.8 of the tab's text size; the title
        // keeps its full size.
        text.setSpan(new RelativeSizeSpan(0.8f), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
