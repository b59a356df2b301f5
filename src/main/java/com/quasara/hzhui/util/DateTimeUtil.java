package com.quasara.hzhui.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting.
 */
public class DateTimeUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Seconds as "mm:ss", e.g. 75 gives "01:15" and 3700 gives "61:40".
     */
    public static String SecondsConverMinuter(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Milliseconds left as days, hours, minutes and seconds, e.g. "1天02时03分04秒".
     */
    public static String formatDuring(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long days = millis / (1000L * 60 * 60 * 24);
        long hours = (millis % (1000L * 60 * 60 * 24)) / (1000L * 60 * 60);
        long minutes = (millis % (1000L * 60 * 60)) / (1000L * 60);
        long seconds = (millis % (1000L * 60)) / 1000;
        return String.format(Locale.US, "%d天%02d时%02d分%02d秒", days, hours, minutes, seconds);
    }

    /**
     * The date the given number of days before today as "yyyyMMdd", e.g. "20240105". The digits
     * only form compares in date order both as text and as a number (ProgramCacheDao puts it in
     * SQL unquoted).
     */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -past);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    /**
     * True when both times fall on the same calendar day in the default time zone.
     */
    public static boolean isSameDate(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The time of day as "HH:mm".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /**
     * Today as "M月d日".
     */
    public static String getThisDay() {
        return new SimpleDateFormat("M月d日", Locale.US).format(new Date());
    }

    /**
     * Today's weekday, e.g. "星期一".
     */
    public static String getWeekDay() {
        return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
