/*
 * Static date helpers. They parse and format date strings with caller-given patterns, turn epoch
 * millis into dd.MM.yyyy, give the date a number of days from now, and render a day count as
 * localized days, months or years. On a parse failure they return 0 or an empty string instead of
 * throwing.
 */
package cz.galvazo.fireposlite.core.utils;

import android.content.Context;

import cz.galvazo.fireposlite.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateTimeUtils {

    public static long getDateDiffDays(SimpleDateFormat format, String
            newDate, String oldDate) {
        try {
            // The difference is truncated toward zero to whole days, so 3 days and 23 hours gives
            // 3, and it is negative when newDate is earlier. The catch also covers a null string
            // or a parse result that can't be read.
            return TimeUnit.DAYS.convert(format.parse(newDate).getTime() -
                    format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatDate(long date) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        return format.format(new Date(date));
    }

    public static String formatDays(Context context, String value) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric value, and this
        // overload does not catch it.
        return formatDays(context, Integer.parseInt(value));
    }

    /**
     * Ranges are checked in order. 1 gives the singular form and 2 to 4 give the days_2_to_4 form.
     * 0, negatives and 5 to 30 give the plain plural. 31 gives "1 month" and 32 to 364 give
     * value/30 months, so 90 gives 3. 365 gives "1 year" and anything larger gives value/365
     * years, so 800 gives 2.
     */
    public static String formatDays(Context context, int value) {
        if (value == 1)
            return value + " " + context.getString(R.string.day);
        else if (value >= 2 && value <= 4)
            return value + " " + context.getString(R.string.days_2_to_4);
        else if (value < 31) {
            return value + " " + context.getString(R.string.days);
        } else if (value < 32)
            return "1 " + context.getString(R.string.month);
        else if (value < 365) {
            return value / 30 + " " + context.getString(R.string.months);
        } else if (value < 366)
            return "1 " + context.getString(R.string.year);
        else
            return value / 365 + " " + context.getString(R.string.years);
    }

    public static String formatFromTo(String from, String to, String value) {
        SimpleDateFormat formatFrom = new SimpleDateFormat(from);
        SimpleDateFormat formatTo = new SimpleDateFormat(to);

        try {
            Date date_from = formatFrom.parse(value);
            return formatTo.format(date_from);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The String from formatDate is returned typed as Object. A negative value moves the date
     * back, for example -1 gives yesterday.
     */
    public static Object extendByDays(int value) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, value);
        return formatDate(calendar.getTimeInMillis());
    }
}
