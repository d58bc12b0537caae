package com.calriria.agent.common.widget.CalendarView.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calriria.agent.common.widget.CalendarView.bean.DateBean;
import com.calriria.agent.common.widget.CalendarView.listener.OnPagerChangeListener;
import com.calriria.agent.common.widget.CalendarView.listener.OnSingleChooseListener;
import com.calriria.agent.common.widget.CalendarView.utils.CalendarUtil;

import java.util.List;

/**
 * Month calendar that pages between the months of a range, with single-day choice. Set up with
 * setStartEndDate("2010.1", "2049.12").setInitDate("2020.5").setSingleDate("2020.5.20").init().
 * Each page has a weekday row and six weeks (Sunday first); days of the neighbouring months are
 * greyed. Tapping a day of the page's month makes it the chosen day; every tap is reported to
 * OnSingleChooseListener.
 */
public class CalendarView extends ViewPager {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private int[] startDate = {1900, 1};
    private int[] endDate = {2049, 12};
    private int[] initDate;
    private int[] singleDate;
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;
    private final SparseArray<LinearLayout> pages = new SparseArray<>();

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * First and last month, as "year.month".
     */
    public CalendarView setStartEndDate(String start, String end) {
        this.startDate = parse(start);
        this.endDate = parse(end);
        return this;
    }

    /**
     * The month shown first, as "year.month".
     */
    public CalendarView setInitDate(String date) {
        this.initDate = parse(date);
        return this;
    }

    /**
     * The day chosen at the start, as "year.month.day".
     */
    public CalendarView setSingleDate(String date) {
        this.singleDate = parse(date);
        return this;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        this.pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        this.singleChooseListener = listener;
    }

    /**
     * Builds the pages with the values set before.
     */
    public void init() {
        final int count = (endDate[0] - startDate[0]) * 12 + endDate[1] - startDate[1] + 1;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Math.max(count, 0);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int[] month = monthAt(position);
                LinearLayout page = createMonthPage(month[0], month[1]);
                pages.put(position, page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                pages.remove(position);
                container.removeView((View) object);
            }
        });
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerChangeListener != null) {
                    pagerChangeListener.onPagerChanged(monthAt(position));
                }
            }
        });
        int[] first = initDate != null ? initDate : CalendarUtil.getCurrentDate();
        int index = (first[0] - startDate[0]) * 12 + first[1] - startDate[1];
        if (index >= 0 && index < count) {
            setCurrentItem(index, false);
        }
    }

    private int[] monthAt(int position) {
        int months = startDate[0] * 12 + (startDate[1] - 1) + position;
        return new int[]{months / 12, months % 12 + 1};
    }

    private LinearLayout createMonthPage(int year, int month) {
        Context context = getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setTag(new int[]{year, month});

        LinearLayout weekRow = new LinearLayout(context);
        for (String day : WEEK) {
            TextView label = new TextView(context);
            label.setText(day);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.parseColor("#999999"));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            weekRow.addView(label, new LinearLayout.LayoutParams(0, dp(32), 1f));
        }
        page.addView(weekRow);

        List<DateBean> days = CalendarUtil.getMonthDate(year, month);
        for (int week = 0; week < 6; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                final DateBean bean = days.get(week * 7 + i);
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                cell.setText(String.valueOf(bean.getSolar()[2]));
                cell.setTag(bean);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getType() == 1) {
                            singleDate = bean.getSolar().clone();
                            refreshPages();
                        }
                        if (singleChooseListener != null) {
                            singleChooseListener.onSingleChoose(v, bean);
                        }
                    }
                });
                row.addView(cell, new LinearLayout.LayoutParams(0, dp(40), 1f));
            }
            page.addView(row);
        }
        styleDays(page);
        return page;
    }

    private void refreshPages() {
        for (int i = 0; i < pages.size(); i++) {
            styleDays(pages.valueAt(i));
        }
    }

    /**
     * Colours the day cells of a page: the chosen day in a filled circle, other days of the
     * page's month dark, days of the neighbouring months grey.
     */
    private void styleDays(LinearLayout page) {
        for (int r = 1; r < page.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) page.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                DateBean bean = (DateBean) cell.getTag();
                boolean chosen = bean.getType() == 1 && singleDate != null && singleDate.length >= 3
                        && singleDate[0] == bean.getSolar()[0] && singleDate[1] == bean.getSolar()[1]
                        && singleDate[2] == bean.getSolar()[2];
                if (chosen) {
                    cell.setBackground(new CircleDrawable(Color.parseColor("#FF9933"), dp(3)));
                    cell.setTextColor(Color.WHITE);
                } else {
                    cell.setBackground(null);
                    cell.setTextColor(bean.getType() == 1 ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
                }
            }
        }
    }

    private static int[] parse(String date) {
        String[] parts = date.split("\\.");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * A filled circle centred in its bounds, as large as fits with the given margin.
     */
    private static class CircleDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int margin;

        CircleDrawable(int color, int margin) {
            paint.setColor(color);
            this.margin = margin;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f - margin;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.max(radius, 0), paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
