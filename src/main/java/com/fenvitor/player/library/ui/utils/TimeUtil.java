package com.fenvitor.player.library.ui.utils;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.managers.StringsManager;

public class TimeUtil {
    /**
     * Number of seconds in each unit.
     */
    private static final int HOURS = 60 * 60 * 1;
    private static final int MINUTES = 60 * 1;
    private static final int SECONDS = 1;

    /**
     * Formats a given value in seconds to <code>hh:mm:ss (if H > 0)</code> or <code>mm:ss (if H == 0)</code> format
     *
     * @param duration Time in seconds
     */
    public static String formatTime(long duration) {
        return formatTime(duration, true);
    }

    /**
     * Formats a given value in seconds to <code>h:mm:ss</code> or <code>mm:ss</code> format
     *
     * @param duration                 duration in seconds
     * @param padWithZeros whether to pad the hours, and the minutes when there are no hours, with a leading '0'
     */
    public static String formatTime(long duration, boolean padWithZeros) {
        StringBuffer buf = new StringBuffer();
        long hours = duration / HOURS;
        long minutes = (duration - hours * HOURS) / MINUTES;
        long seconds = duration % MINUTES;

        if (hours >= 1) {
            buf.append(hours < 10 && padWithZeros ? ("0" + hours) : hours).append(":");
        }

        buf.append(hours > 0 || padWithZeros ? (minutes < 10 ? ("0" + minutes) : minutes) : minutes).append(":");
        buf.append(seconds < 10 ? ("0" + seconds) : seconds);

        return buf.toString();
    }

    /**
     * Formats a given value in seconds to <code>hh:mm:ss</code>, always padding each part with a leading '0' if needed.
     *
     * @param duration duration in seconds
     * @return a formatted string
     */
    public static String formatTimeFull(int duration) {
        StringBuffer buf = new StringBuffer();
        int hours = duration / HOURS;
        int minutes = (duration - hours * HOURS) / MINUTES;
        int seconds = duration % MINUTES;

        if (hours >= 1) {
            buf.append(hours < 10 ? ("0" + hours) : hours).append(":");
        } else {
            buf.append("00").append(":");
        }

        buf.append(minutes < 10 ? ("0" + minutes) : minutes).append(":");
        buf.append(seconds < 10 ? ("0" + seconds) : seconds);

        return buf.toString();
    }


    /**
     * @param duration duration in seconds
     * @return the duration in a human readable format, using only the largest non-zero unit
     * Examples:
     * 22m
     * 1h
     * 4h
     * or an empty string if the duration is zero
     */
    public static String formatDuration(long duration) {
        String time = "";

        // start from the biggest to the lowest
        String localizedHoursString = extractLocalizedHours(duration);
        if (localizedHoursString != null) {
            time = localizedHoursString;
        } else {
            String localizedMinString = extractLocalizedMin(duration);
            if (localizedMinString != null) {
                time = localizedMinString;
            } else {
                String localizedSecString = extractLocalizedSec(duration);

                if (localizedSecString != null) {
                    time = localizedSecString;
                }
            }
        }

        return time;
    }


    /**
     * Formats a given value in seconds to a string listing the non-zero hours, minutes and seconds
     * <br>i.e: <code>42 => 42s, 110 => 1m 50s, 720 => 12m</code>
     *
     * @param duration Time in seconds
     */
    public static String formatTimeSimplified(long duration) {
        StringBuffer buf = new StringBuffer();

        // hours
        String h = extractLocalizedHours(duration);
        if (h != null) {
            buf.append(h);
        }

        // minutes
        String min = extractLocalizedMin(duration);
        if (min != null) {
            buf.append(min);
        }

        // seconds
        String sec = extractLocalizedSec(duration);
        if (sec != null) {
            buf.append(sec);
        }
        return buf.toString();
    }


    /**
     * @param number           the amount to prefix the unit with
     * @param stringCode       the code used to fetch the localized string
     * @return {@code String} the localized string "hours", "minutes", "seconds" short versions
     */
    private static String localizedStringByCode(long number, int stringCode) {
        // Number, then the localized unit, then a space.
        return number + StringsManager.getInstance().getString(stringCode) + " ";
    }

    /**
     * @param duration the duration in seconds
     * @return {@code String} localized hours
     */
    private static String extractLocalizedHours(long duration) {
        long hours = duration / TimeUtil.HOURS;
        // Exactly 1 uses the singular string. Anything larger uses the plural.
        if (hours > 0) return localizedStringByCode(hours, hours == 1 ? R.string.an_hour_short : R.string.an_hours_short);

        return null;
    }

    /**
     * @param duration the duration in seconds
     * @return {@code String} localized minutes
     */
    private static String extractLocalizedMin(long duration) {
        // Minutes within the current hour, e.g. 3720 gives 2.
        long minutes = (duration % TimeUtil.HOURS) / TimeUtil.MINUTES;
        if (minutes > 0)
            return localizedStringByCode(minutes, minutes == 1 ? R.string.an_minute_short : R.string.an_minutes_short);

        return null;
    }

    /**
     * @param duration the duration in seconds
     * @return {@code String} localized seconds
     */
    private static String extractLocalizedSec(long duration) {
        long seconds = duration % TimeUtil.MINUTES;
        if (seconds > 0)
            return localizedStringByCode(seconds, seconds == 1 ? R.string.an_second_short : R.string.an_seconds_short);

        return null;
    }
}
