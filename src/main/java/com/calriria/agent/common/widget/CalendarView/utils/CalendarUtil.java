package com.calriria.agent.common.widget.CalendarView.utils;

import com.calriria.agent.common.widget.CalendarView.bean.DateBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date helpers of the calendar view.
 */
public class CalendarUtil {

    /**
     * Today as year, month (1-12) and day.
     */
    public static int[] getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * The 42 day cells (six weeks, Sunday first) of a month page: the end of the previous month,
     * the month itself and the start of the next month.
     */
    public static List<DateBean> getMonthDate(int year, int month) {
        List<DateBean> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int firstWeekDay = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        Calendar previous = (Calendar) calendar.clone();
        previous.add(Calendar.MONTH, -1);
        int daysInPrevious = previous.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = firstWeekDay - 1; i >= 0; i--) {
            days.add(new DateBean(new int[]{previous.get(Calendar.YEAR), previous.get(Calendar.MONTH) + 1,
                    daysInPrevious - i}, 0));
        }
        for (int day = 1; day <= daysInMonth; day++) {
            days.add(new DateBean(new int[]{year, month, day}, 1));
        }
        Calendar next = (Calendar) calendar.clone();
        next.add(Calendar.MONTH, 1);
        int day = 1;
        while (days.size() < 42) {
            days.add(new DateBean(new int[]{next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, day++}, 2));
        }
        return days;
    }
}
