/*
 * Turns server date texts into Date values or day labels. Each call builds its own
 * SimpleDateFormat with the China locale, because that class keeps mutable parse state and must
 * not be shared between threads.
 */
package com.fennono.util;

import com.fennono.constant.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not parse.
     */
    public static Date parseDatetime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The day of a "yyyy-MM-dd..." text: 前天 to 后天 within two days of today, else its weekday.
     */
    public static String getDateDetail(String date) {
        Calendar day = Calendar.getInstance();
        try {
            // Only the first ten characters are parsed, so any time part is dropped and the day
            // starts at local midnight; a text shorter than ten characters throws instead of
            // returning.
            day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.substring(0, 10)));
        } catch (ParseException e) {
            // An unparsable date comes back unchanged as its own label.
            return date;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Both calendars sit at local midnight, so the gap is a whole number of days except around
        // a daylight-saving change, where rounding absorbs the extra or missing hour; a day two
        // ahead gives 2 and takes AFTER_TOMORROW.
        long days = Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
        switch ((int) days) {
            case -2:
                return Constants.BEFORE_YESTERDAY;
            case -1:
                return Constants.YESTERDAY;
            case 0:
                return Constants.TODAY;
            case 1:
                return Constants.TOMORROW;
            case 2:
                return Constants.AFTER_TOMORROW;
        }
        // Days three or more away fall through to the weekday name.
        switch (day.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                return Constants.MONDAY;
            case Calendar.TUESDAY:
                return Constants.TUESDAY;
            case Calendar.WEDNESDAY:
                return Constants.WEDNESDAY;
            case Calendar.THURSDAY:
                return Constants.THURSDAY;
            case Calendar.FRIDAY:
                return Constants.FRIDAY;
            case Calendar.SATURDAY:
                return Constants.SATURDAY;
            default:
                return Constants.SUNDAY;
        }
    }
}
