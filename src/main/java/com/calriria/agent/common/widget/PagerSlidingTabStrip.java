/*
 * Keeps a horizontal row of text tabs in step with a ViewPager. setViewPager builds one tab per
 * adapter page and registers a page listener. That listener records the current page and swipe
 * offset, scrolls the row, restyles tabs on selection and forwards every event to an optional
 * delegate. onDraw reads the recorded position and offset to slide the indicator between
 * neighbouring tabs. Tabs are rebuilt only by notifyDataSetChanged, refreshTextIconTab or a new
 * setViewPager call.
 */
package com.calriria.agent.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page titled by the adapter's getPageTitle, an indicator
 * under the current tab that follows the swipe, and a thin underline along the bottom. Tabs share
 * the width when they fit, otherwise the row scrolls. When the adapter is a TitleIconTabProvider,
 * a tab whose icon id is not -1 shows the icon after its title (e.g. a red point).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Adapters that give a tab an icon after its title; -1 means no icon.
     */
    public interface TitleIconTabProvider {
        int getPageIconResId(int position);
    }

    /**
     * One listener instance, so it can be removed from the previous pager when another one is
     * bound.
     */
    private final PageListener pageListener = new PageListener();
    protected final LinearLayout tabsContainer;
    protected ViewPager pager;
    /**
     * Optional; each pager event is passed to it after the strip has handled that event.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    private int tabCount;
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the swipe from currentPosition toward the next page, as reported by
     * onPageScrolled; reset to 0 when the tabs are rebuilt.
     */
    private float currentPositionOffset;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorHeight;
    private int underlineHeight;
    private int tabPaddingLeftRight;
    private int textSize;
    private int textColor = Color.parseColor("#333333");
    private int selectedTextColor = Color.parseColor("#FF9933");
    /**
     * Used for unselected tabs that show an icon; it starts out equal to textColor.
     */
    private int redPointTextColor = Color.parseColor("#333333");

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the tab container to at least the strip's width, which lets the
        // tabs' weight of 1 share spare width. When the tabs are wider than the strip, the row
        // scrolls instead.
        setFillViewport(true);
        // ViewGroups skip onDraw by default, and the indicator and underline are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorHeight = dp(2);
        underlineHeight = dp(1);
        tabPaddingLeftRight = dp(12);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        // The indicator takes the selected tab's text colour.
        indicatorPaint.setColor(selectedTextColor);
        underlinePaint.setColor(Color.parseColor("#E5E5E5"));
    }

    /**
     * Builds the tabs of the pager's adapter and follows the pager. Call again after the adapter
     * changed.
     */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // A pager without an adapter is rejected because building tabs reads the adapter's count
        // and titles.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * As setViewPager(pager); with scrollToCurrent true the tab row is then scrolled so the
     * current page's tab is in view, e.g. when a strip that was hidden is bound again.
     */
    public void setViewPager(final ViewPager pager, boolean scrollToCurrent) {
        setViewPager(pager);
        if (scrollToCurrent) {
            // Posted so the scroll uses tab positions from the coming layout pass; until then the
            // new tabs have no left edge.
            post(new Runnable() {
                @Override
                public void run() {
                    scrollToChild(pager.getCurrentItem(), 0);
                }
            });
        }
    }

    /**
     * Also receives the pager's page changes.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds all tabs from the adapter.
     */
    protected void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i);
        }
        // The strip starts on the pager's page with no swipe offset, so the indicator sits fully
        // under that tab until the next scroll event.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    /**
     * Rebuilds the tab at position, for example after its icon changed.
     */
    public void refreshTextIconTab(int position) {
        // Positions outside the built tabs, or a strip that was never bound, are ignored.
        if (pager == null || position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        // The new tab is inserted at the same index, keeping the order and the position each tab's
        // click handler selects.
        tabsContainer.removeViewAt(position);
        addTab(position);
        updateTabStyles();
    }

    private void addTab(final int position) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        // Multi-line tabs depend on the overridable isMultiLine, which returns false here.
        tab.setSingleLine(!isMultiLine());
        tab.setText(getTabTitle(position));
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        int iconResId = getIconResId(position);
        // Both -1 and 0 mean no icon; 0 is never a valid resource id.
        if (iconResId != -1 && iconResId != 0) {
            tab.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
            tab.setCompoundDrawablePadding(dp(2));
        }
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the page actually changes, the pager's onPageSelected callback recolours
                // the tabs.
                pager.setCurrentItem(position);
            }
        });
        // Width wrap with weight 1: when all tabs fit, the spare width is split equally on top of
        // each tab's own width.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * The tab's text; the adapter's page title by default.
     */
    protected CharSequence getTabTitle(int position) {
        CharSequence title = pager.getAdapter().getPageTitle(position);
        // A null title becomes empty tab text.
        return title == null ? "" : title;
    }

    /**
     * Whether tab texts may take more than one line.
     */
    protected boolean isMultiLine() {
        return false;
    }

    private int getIconResId(int position) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter instanceof TitleIconTabProvider) {
            return ((TitleIconTabProvider) adapter).getPageIconResId(position);
        }
        return -1;
    }

    private void updateTabStyles() {
        // Colours follow the pager's current item, not currentPosition, so they change on
        // selection rather than during a swipe.
        int selected = pager == null ? 0 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Padding is reapplied here so setTabPaddingLeftRight reaches tabs that already exist.
            tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            int iconResId = getIconResId(i);
            // The selected colour wins over the icon colour: a selected tab with an icon still
            // gets selectedTextColor.
            if (i == selected) {
                tab.setTextColor(selectedTextColor);
            } else if (iconResId != -1 && iconResId != 0) {
                tab.setTextColor(redPointTextColor);
            } else {
                tab.setTextColor(textColor);
            }
        }
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        // Only a redraw is needed because onDraw reads the height each time.
        invalidate();
    }

    /**
     * Space in pixels left and right of each tab's text.
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    /**
     * Text colour of tabs that show an icon (a red point) while they are not selected.
     */
    public void setRedPointTextColor(int color) {
        this.redPointTextColor = color;
        updateTabStyles();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || tabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        // The underline spans the whole tab container, which is wider than the strip when the row
        // scrolls.
        if (underlineHeight > 0) {
            canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);
        }
        // Clamped so a position past the last tab still points at an existing tab.
        View currentTab = tabsContainer.getChildAt(Math.min(currentPosition, tabsContainer.getChildCount() - 1));
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend toward the next tab. With offset 0.25, current tab 0..200 and next tab
            // 200..400, the indicator spans 50..250.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    private void scrollToChild(int position, int offset) {
        // There is nothing to scroll to before tabs exist, or for a position beyond them.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Puts the target about a third of the strip's width from the left edge so earlier tabs
        // stay in view. With width 900, tab left at 600 and offset 0, scrollX is 300. The first
        // tab with no offset scrolls to 0.
        if (position > 0 || offset > 0) {
            newScrollX -= getWidth() / 3;
        }
        scrollTo(newScrollX, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // The scroll follows the swipe in pixels of the current tab: halfway out of a
                // 200-wide tab moves the target 100 further.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When a swipe settles, the row lines up on the current tab with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Recolours tabs for the newly selected page; the indicator itself is moved by
            // onPageScrolled.
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    protected int dp(float value) {
        // Truncates to whole pixels, so dp(1) at density 1.5 gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
