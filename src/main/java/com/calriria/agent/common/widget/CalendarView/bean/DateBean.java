package com.calriria.agent.common.widget.CalendarView.bean;

/**
 * One day cell of a month page.
 */
public class DateBean {

    private final int[] solar;
    private final int type;

    /**
     * @param solar year, month (1-12) and day
     * @param type  0 a day of the previous month, 1 of the page's month, 2 of the next month
     */
    public DateBean(int[] solar, int type) {
        this.solar = solar;
        this.type = type;
    }

    /**
     * Year, month (1-12) and day.
     */
    public int[] getSolar() {
        return solar;
    }

    /**
     * 0 previous month, 1 the page's own month, 2 next month.
     */
    public int getType() {
        return type;
    }
}
