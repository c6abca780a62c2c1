package com.talriza.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the app. Times below 10^12 are taken as seconds, larger ones as milliseconds.
 */
public final class DateUtils {

    private static final long SECONDS_LIMIT = 1_000_000_000_000L;

    private DateUtils() {
    }

    private static long toMillis(long time) {
        return time < SECONDS_LIMIT ? time * 1000 : time;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(toMillis(time)));
    }

    /** "yyyy-MM-dd" of {@code time}. */
    public static String formatDay(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** "yyyy-MM-dd HH:mm" of {@code time}. */
    public static String formatTime(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** "MM.dd - MM.dd" of a period. */
    public static String formatRange(long start, long end) {
        return format("MM.dd", start) + " - " + format("MM.dd", end);
    }

    /** A time of day "HH:mm" as ms since midnight; {@code fallback} when it can't be read. */
    public static long parseTime(String time, long fallback) {
        if (time == null) {
            return fallback;
        }
        String[] parts = time.trim().split(":");
        try {
            long hours = Long.parseLong(parts[0].trim());
            long minutes = parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0;
            if (hours < 0 || hours > 23 || minutes < 0 || minutes > 59) {
                return fallback;
            }
            return (hours * 60 + minutes) * 60 * 1000;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
