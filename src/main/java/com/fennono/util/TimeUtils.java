package com.fennono.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times from the server: "yyyy-MM-dd HH:mm:ss" texts, or unix seconds.
 */
public class TimeUtils {

    /**
     * 1 when a is later than b, -1 when earlier, 0 when equal or either does not parse.
     */
    public static int compareDate(String a, String b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            return Integer.signum(format.parse(a).compareTo(format.parse(b)));
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Unix seconds as "yyyy-MM-dd".
     */
    public static String getDate(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    /**
     * Unix seconds as "yyyy-MM-dd HH:mm".
     */
    public static String getTime(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    /**
     * Unix seconds as "yyyy-MM-dd".
     */
    public static String formatDate(long seconds) {
        return getDate(seconds);
    }

    private static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
