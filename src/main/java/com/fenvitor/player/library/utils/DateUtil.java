package com.fenvitor.player.library.utils;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for ui-date oriented functions
 */
public class DateUtil {

    private final static int SECOND_MILLIS = 1000;
    /**
     * 60 * 1000 = 60,000 ms, and HOUR_MILLIS below is 60 * 60,000 = 3,600,000 ms.
     */
    private final static int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private final static int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * Indexed by Calendar.MONTH, which runs from 0 for January to 11 for December, so the entries
     * must stay in calendar order.
     */
    private static final List<Integer> MONTH_CODES = Arrays.asList(
            R.string.an_january_short,
            R.string.an_february_short,
            R.string.an_march_short,
            R.string.an_april_short,
            R.string.an_may_short,
            R.string.an_june_short,
            R.string.an_july_short,
            R.string.an_august_short,
            R.string.an_september_short,
            R.string.an_october_short,
            R.string.an_november_short,
            R.string.an_december_short);
    private static SimpleDateFormat dateFormatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * No time zone is set on this formatter, so hours follow the device's default zone. For
     * example, 15:00 local gives "3 PM", with English markers from Locale.ENGLISH.
     */
    private static SimpleDateFormat hourMinFormat = new SimpleDateFormat("h a", Locale.ENGLISH);

    static {
        // Only dateFormatUTC gets the UTC zone, and getUTCTime and getUTCDate depend on that.
        dateFormatUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns current date in UTC format to be used as reference point to other dates
     *
     * @return current date in UTC format
     */
    public static String getUTCTime() {

        return dateFormatUTC.format(new Date());
    }

    /**
     * Formats the current instant and parses it back with the same UTC formatter, so the result is
     * now truncated to whole seconds. It is null if parsing fails.
     */
    public static Date getUTCDate() {

        Date date = null;
        try {
            date = dateFormatUTC.parse(getUTCTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns a date up to day month basis, normaly to be shown on small sized ui elements
     *
     * @param date - to be transformed
     * @return normalized string with day and month
     */
    public static String getLocalizedShortDate(Date date) {

        if (date == null) {
            return "";
        }

        // Calendar.getInstance uses the default time zone, so day and month follow the device
        // clock, not UTC.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int dayNr = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);

        // For example, 26 August gives index 7, so the result is "26 " followed by the localized
        // short month.
        return dayNr + " " + StringsManager.getInstance().getString(MONTH_CODES.get(month));

    }

    /**
     * Previews a time stamp in a normalized short format
     *
     * @param date - to be converted
     * @return formatted date like: 26 Aug at 3 Pm
     */
    public static String getLocalizedShortDay(Date date) {

        // With a null date both parts come out empty, which leaves only the localized "at" word
        // between two spaces.
        return DateUtil.getLocalizedShortDate(date) + " " + StringsManager.getInstance().getString(R.string.an_at) + " " + getHourMin(date);
    }

    /**
     * Returns localized month
     *
     * @param date - to be converted
     * @return localized short month name, or an empty string if date is null
     */
    public static String getLocalizedMonth(Date date) {

        if (date == null) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);

        return StringsManager.getInstance().getString(MONTH_CODES.get(month));
    }

    /**
     * Intercepts only the full day nr from a timestamp
     *
     * @param date - to be processed
     * @return - day nr
     */
    public static String getDay(Date date) {

        if (date == null) {
            return "";
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Returns a short version of the hour followed by am/pm
     *
     * @param date
     * @return short hour and am/pm marker, or an empty string if formatting fails
     */
    public static String getHourMin(Date date) {
        String hourMin = "";
        try {
            // format(null) throws, and any exception is swallowed so the empty string is returned.
            hourMin = hourMinFormat.format(date);
        } catch (Exception e) {
        }
        return hourMin;
    }

    /**
     * Checks if date is today
     *
     * @param date date to verify
     * @return true if is today, false if not today
     */
    public static boolean isToday(Date date) {

        // The date must not be null, and the day is judged in the default time zone.
        return android.text.format.DateUtils.isToday(date.getTime());

    }

    /**
     * Validate if date is yesterday
     * @param date to verify
     * @return true if date is yesterday, false if not
     */
    public static boolean isYesterday(Date date) {
        // Counts calendar days, not 24-hour spans, so 23:59 yesterday still counts as yesterday at
        // 00:01 today.
        return dateDiff(date) == 1;
    }

    /**
     * Validate if date is before yesterday
     * @param date to verify
     * @return true if date is before yesterday, false if not yesterday
     */
    public static boolean isPreviousYesterday(Date date) {

        // A later date in the same year gives a negative difference, so it is neither yesterday
        // nor earlier.
        return dateDiff(date) > 1;

    }

    /**
     * Generate a string that shows time elapsed between parameter and now
     *
     * @param date from which time is calculated
     * @return formatted time from now until specified date
     */
    public static String getTimeAgo(Date date) {

        if (date == null) {
            return "";
        }

        long time = date.getTime();

        // Values below 10^12 are taken as seconds, so 1,500,000,000 becomes 1,500,000,000,000 ms.
        // Only this local copy is scaled, and the last branch formats the scaled value.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= SECOND_MILLIS;
        }

        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTime().getTime();
        // Future instants and non-positive values both display as "now".
        if (time > now || time <= 0) {
            return StringsManager.getInstance().getString(R.string.an_now);
        }

        final long diff = now - time;
        String value;
        // Branches are checked in order, and each lower bound follows from the earlier ones: up to
        // 1 s is "now", under 2 s one second, under 1 min seconds, under 2 min one minute, under
        // 50 min minutes, under 90 min one hour, under 24 h hours, and under 48 h yesterday.
        if (diff <= SECOND_MILLIS) {
            value = StringsManager.getInstance().getString(R.string.an_now);

        } else if (diff > SECOND_MILLIS && diff < 2 * SECOND_MILLIS) {
            value = getString(R.string.an_placeholder_second_ago);

        } else if (diff > SECOND_MILLIS && diff < MINUTE_MILLIS) {
            // Integer division truncates, so 59,999 ms gives 59.
            value = dateDisplay(diff / SECOND_MILLIS, R.string.an_placeholder_seconds_ago);

        } else if (diff < 2 * MINUTE_MILLIS) {
            value = getString(R.string.an_placeholder_minute_ago);

        } else if (diff < 50 * MINUTE_MILLIS) {
            // For example, 125,000 ms gives 2, and 49 min 59 s gives 49.
            value = dateDisplay(diff / MINUTE_MILLIS, R.string.an_placeholder_minutes_ago);

        } else if (diff < 90 * MINUTE_MILLIS) {
            value = getString(R.string.an_placeholder_hour_ago);

        } else if (diff < 24 * HOUR_MILLIS) {
            // For example, 150 minutes (9,000,000 ms) gives 2, and 90 to 119 minutes give 1.
            value = dateDisplay(diff / HOUR_MILLIS, R.string.an_placeholder_hours_ago);

        } else if (diff < 48 * HOUR_MILLIS) {
            value = StringsManager.getInstance().getString(R.string.an_yesterday);

        } else {
            // Uses the default locale and time zone, unlike the UTC formatter above.
            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
            value = outputFormat.format(new Date(time));
        }

        return value;
    }

    /**
     * Generate custom translated string basic of parameterized time
     *
     * @param nr numeric part of the time string
     * @param code timeframe of the diff
     * @return formatted time frame
     */
    private static String dateDisplay(long nr, int code) {

        String translated = StringsManager.getInstance().getString(code);

        // Every occurrence of "%number%" is replaced, and a template without it is returned
        // unchanged.
        return translated.replace("%number%", String.valueOf(nr));
    }

    /**
     * Shortcut for retrieving a localized string
     *
     * @param code string resource id
     * @return localized string
     */
    private static String getString(int code) {

        return StringsManager.getInstance().getString(code);
    }

    /**
     * Convert seconds into minutes second
     *
     * @param pTime
     * @return time formatted as mm:ss
     */
    public static String secondsToString(long pTime) {

        // pTime is in seconds and minutes are not capped at 59, so 125 gives "02:05" and 3725
        // gives "62:05".
        return String.format("%02d:%02d", pTime / 60, pTime % 60);
    }

    /**
     * Get difference in days between date and today
     *
     * @param date
     * @return days between two dates
     */
    private static int dateDiff(Date date) {
        // Compares day-of-year values in the default time zone, ignoring time of day.
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);

        Calendar c2 = Calendar.getInstance();
        int day1 = c1.get(Calendar.DAY_OF_YEAR);
        int day2 = c2.get(Calendar.DAY_OF_YEAR);

        // add the length of each year between the date's year and the current one
        while (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
            day2 += c1.getActualMaximum(Calendar.DAY_OF_YEAR);
            c1.add(Calendar.YEAR, 1);
        }

        return day2 - day1;
    }

}
