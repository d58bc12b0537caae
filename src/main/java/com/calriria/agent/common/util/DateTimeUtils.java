/*
 * Converts between dates, epoch milliseconds and display texts in the device's default time zone,
 * using Chinese labels. Most public methods are thin layers over a few shared helpers:
 * covertDate2Str and covertStr2Date for formatting and parsing, startOfDay for midnight-based
 * arithmetic, formatRemaining for remaining-time texts, and getInterval for relative texts, which
 * formatDate and getComplainInterval feed. No state is kept between calls.
 */
package com.calriria.agent.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times: formatting and parsing, day arithmetic, relative ("5分钟前") and remaining-time
 * texts. Parsing gives null for a text that does not parse, except in dayForWeek and
 * daysBetween(String, String), which throw ParseException to their callers.
 */
public class DateTimeUtils {

    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    /**
     * These are fixed lengths, so arithmetic with them ignores daylight-saving shifts;
     * differentDays rounds its result for that reason.
     */
    private static final long DAY = 24 * HOUR;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Sunday is 1 and Saturday is 7.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    // ---------------------------------------------------------------- formatting and parsing

    public static String covertDate2Str(Date date, String format) {
        if (date == null) {
            return null;
        }
        // A new SimpleDateFormat is created per call because instances are not thread-safe. It
        // uses the default time zone.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * @param time epoch milliseconds
     */
    public static String covertLong2Date(Long time, String format) {
        if (time == null) {
            return null;
        }
        return covertDate2Str(new Date(time), format);
    }

    /**
     * Same as covertLong2Date.
     */
    public static String toDateAndTime(Long time, String format) {
        return covertLong2Date(time, format);
    }

    /**
     * @return the date, or null when the text is empty or does not match the format
     */
    public static Date covertStr2Date(String str, String format) {
        // Lenient parsing rolls impossible dates over, so "2020-02-30" becomes the first of March.
        return covertStr2Date(str, format, true);
    }

    /**
     * @param lenient false to refuse dates that do not exist, such as "2020-02-30"
     * @return the date, or null when the text is empty or does not match the format
     */
    public static Date covertStr2Date(String str, String format, boolean lenient) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setLenient(lenient);
        try {
            return sdf.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whether the text is a date that exists, in exactly the given format.
     */
    public static boolean isValidDate(String format, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        sdf.setLenient(false);
        try {
            Date date = sdf.parse(str);
            // Parsing stops at the end of the pattern and ignores extra text, so this round trip
            // is what enforces the exact form. For example, "2020-1-5" parses but formats back as
            // "2020-01-05" and is refused.
            return sdf.format(date).equals(str);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * For logs: "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String date2StrDetail(Date date) {
        return covertDate2Str(date, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * The weekday ("星期一") of a "yyyy-MM-dd" date.
     *
     * @throws ParseException when the text is not such a date
     */
    public static String dayForWeek(String date) throws ParseException {
        Calendar c = Calendar.getInstance();
        // This parse is lenient, so a day that does not exist rolls into the next month instead of
        // throwing.
        c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * A time the server sends as epoch milliseconds or as "yyyy-MM-dd HH:mm:ss" (or shorter), shown
     * relative to now as getInterval does with the clock time; text that is neither comes back as
     * it is.
     */
    public static String formatDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        Date date = null;
        if (isDigits(time)) {
            // An all-digit text is taken as epoch milliseconds, so a compact date such as
            // "20200105" is read as a moment early in 1970.
            date = new Date(Long.parseLong(time));
        } else {
            // The longest pattern is tried first because parsing ignores trailing text. Trying
            // "yyyy-MM-dd" first would accept "2020-01-05 10:30" and drop the time.
            String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
            for (String format : formats) {
                date = covertStr2Date(time, format);
                if (date != null) {
                    break;
                }
            }
        }
        return date == null ? time : getInterval(date, true);
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- durations

    /**
     * Seconds as "HH:mm:ss", or as "mm:ss" (minutes not capped at 60) when withHour is false; null
     * gives "".
     */
    public static String formatSecondsTime(Integer seconds, boolean withHour) {
        if (seconds == null) {
            return "";
        }
        // Negative input shows as zero. Example: 3725 gives "01:02:05", or "62:05" without hours.
        int s = Math.max(0, seconds);
        if (withHour) {
            return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * Milliseconds of a recording as "mm:ss".
     */
    public static String formatMillisecondsTime(int milliseconds) {
        // Integer division drops the leftover milliseconds, so 59999 shows as "00:59".
        return formatSecondsTime(milliseconds / 1000, false);
    }

    /**
     * A countdown in milliseconds as "HH:mm:ss", with "N天" in front when a day or more is left.
     */
    public static String formatMilliseconds(long milliseconds) {
        long ms = Math.max(0, milliseconds);
        long days = ms / DAY;
        // Example: 90061000 ms is one day, one hour, one minute and one second, giving
        // "1天01:01:01".
        String clock = String.format(Locale.US, "%02d:%02d:%02d", ms % DAY / HOUR, ms % HOUR / MINUTE, ms % MINUTE / SECOND);
        return days > 0 ? days + "天" + clock : clock;
    }

    /**
     * A remaining time in seconds as "N天N小时N分".
     */
    public static String getRemainingTime(int seconds) {
        // Multiplying by the long SECOND is done in long arithmetic, so large second counts do not
        // overflow int.
        return formatRemaining(seconds * SECOND);
    }

    /**
     * The time left until the deadline (epoch milliseconds) as "N天N小时N分"; "0分" once it has
     * passed.
     */
    public static String getTimeRemaining(Long deadline) {
        if (deadline == null) {
            return "";
        }
        return formatRemaining(deadline - System.currentTimeMillis());
    }

    private static String formatRemaining(long milliseconds) {
        // Seconds are dropped, and negative spans clamp to zero, which gives "0分".
        long ms = Math.max(0, milliseconds);
        long days = ms / DAY;
        long hours = ms % DAY / HOUR;
        long minutes = ms % HOUR / MINUTE;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        // Hours are shown whenever days are, even when zero. One day and five minutes gives
        // "1天0小时5分", while five minutes alone gives "5分".
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(minutes).append("分");
        return sb.toString();
    }

    // ---------------------------------------------------------------- relative texts

    /**
     * How long ago: "刚刚" under a minute, "N分钟前" under an hour, "N小时前" earlier today, then
     * "昨天", "MM-dd" this year and "yyyy-MM-dd" before; withTime adds " HH:mm" to the last three.
     */
    public static String getInterval(Date date, boolean withTime) {
        if (date == null) {
            return "";
        }
        Date now = new Date();
        long diff = now.getTime() - date.getTime();
        // Built up front but used only by the branches for older days.
        String clock = withTime ? " " + covertDate2Str(date, "HH:mm") : "";
        // Only past times of today get the "ago" texts; a later time today falls through and,
        // being in the same year, shows as "MM-dd". Example: 2 hours 30 minutes ago gives diff /
        // HOUR = 2, so "2小时前".
        if (isSameDay(date, now) && diff >= 0) {
            if (diff < MINUTE) {
                return "刚刚";
            } else if (diff < HOUR) {
                return diff / MINUTE + "分钟前";
            }
            return diff / HOUR + "小时前";
        } else if (isYesteday(now, date)) {
            return "昨天" + clock;
        } else if (isSameYear(date, now)) {
            return covertDate2Str(date, "MM-dd") + clock;
        }
        return covertDate2Str(date, "yyyy-MM-dd") + clock;
    }

    /**
     * @param time epoch milliseconds
     */
    public static String getInterval(Long time, boolean withTime) {
        if (time == null) {
            return "";
        }
        return getInterval(new Date(time), withTime);
    }

    /**
     * The time of a complaint (epoch milliseconds), shown as getInterval shows it, with the clock
     * time for older days.
     */
    public static String getComplainInterval(Long time) {
        return getInterval(time, true);
    }

    // ---------------------------------------------------------------- days

    /**
     * Today at 00:00.
     */
    public static Date getCurrentDay() {
        return startOfDay(new Date()).getTime();
    }

    /**
     * Midnight of the date's day in the default time zone. It is returned as a Calendar so callers
     * can keep moving it.
     */
    private static Calendar startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * Monday of this week at 00:00.
     */
    public static Date getTimesWeekmorning() {
        Calendar c = startOfDay(new Date());
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // Counts days back to Monday: Wednesday (4) minus MONDAY (2) gives 2, and Sunday gives 6,
        // so weeks run Monday to Sunday.
        int fromMonday = dayOfWeek == Calendar.SUNDAY ? 6 : dayOfWeek - Calendar.MONDAY;
        c.add(Calendar.DATE, -fromMonday);
        return c.getTime();
    }

    /**
     * The first day of this month at 00:00.
     */
    public static Date getTimesMonthmorning() {
        Calendar c = startOfDay(new Date());
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /**
     * The first day of the date's month as "yyyy-MM-dd".
     */
    public static String getSupportBeginDayofMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return covertDate2Str(c.getTime(), "yyyy-MM-dd");
    }

    /**
     * The last day of the date's month as "yyyy-MM-dd".
     */
    public static String getSupportEndDayofMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // getActualMaximum follows the month's real length, for example 29 for February in a leap
        // year.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return covertDate2Str(c.getTime(), "yyyy-MM-dd");
    }

    /**
     * Number of days of the month (1 to 12) of the year.
     */
    public static int getMonthLastDay(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() leaves the day of month at 1, so setting the month cannot roll over from today's
        // day, as the 31st would push February into March.
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The date moved by amount units of the Calendar field, e.g. (date, Calendar.DATE, -1) for the
     * day before.
     */
    public static Date offsiteDate(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    /**
     * The count days ending with the date, oldest first, as "yyyy-MM-dd".
     */
    public static ArrayList<String> pastDay(Date date, int count) {
        ArrayList<String> days = new ArrayList<>();
        // Example: count 3 gives the day two before the date, the day before, then the date
        // itself. A count of 0 or less gives an empty list.
        for (int i = count - 1; i >= 0; i--) {
            days.add(covertDate2Str(offsiteDate(date, Calendar.DATE, -i), "yyyy-MM-dd"));
        }
        return days;
    }

    /**
     * Calendar days from start to end (negative when end is earlier), whatever the clock times.
     */
    public static int differentDays(Date start, Date end) {
        long from = startOfDay(start).getTimeInMillis();
        long to = startOfDay(end).getTimeInMillis();
        // Both ends are at midnight, so the span is whole days except across a daylight-saving
        // change, where it is an hour short or long. Rounding restores the whole number.
        return (int) Math.round((to - from) / (double) DAY);
    }

    public static long daysBetween(Date start, Date end) {
        // Widens the int result of differentDays to long.
        return differentDays(start, end);
    }

    /**
     * Days between two "yyyy-MM-dd" dates.
     *
     * @throws ParseException when one is not such a date
     */
    public static long daysBetween(String start, String end) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Both texts parse to midnight in the default time zone. A text that fails throws before
        // any counting.
        return daysBetween(sdf.parse(start), sdf.parse(end));
    }

    /**
     * Days from today until the "yyyy-MM-dd" date (0 for today, negative when past); 0 when it
     * does not parse.
     */
    public static long getQuot(String date) {
        Date to = covertStr2Date(date, "yyyy-MM-dd");
        if (to == null) {
            return 0;
        }
        // Positive when the date lies ahead, so tomorrow gives 1.
        return differentDays(getCurrentDay(), to);
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Both year and day of year are compared; day of year alone would also match the same day
        // in another year.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    /**
     * Whether date is the day before now.
     */
    public static boolean isYesteday(Date now, Date date) {
        if (now == null || date == null) {
            return false;
        }
        // Moves now back one calendar day and compares whole days, so just after midnight, a time
        // late the evening before still counts as yesterday.
        return isSameDay(offsiteDate(now, Calendar.DATE, -1), date);
    }
}
