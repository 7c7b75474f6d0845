/*
 * Compiled regular expressions shared as constants. Each captures its numeric groups and ignores
 * trailing non-digits, so "12," yields 12.
 */
package app.event;

import java.util.regex.Pattern;

/**
 * The token patterns of an HTTP date: year, month name, day of month and time of day.
 */
public final class DatePatterns {
    public static final Pattern YEAR_PATTERN = Pattern.compile("(\\d{2,4})[^\\d]*");
    /**
     * Case-insensitive, and matches any token that starts with a month prefix, so "September"
     * matches sep.
     */
    public static final Pattern MONTH_PATTERN = Pattern.compile("(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*");
    public static final Pattern DAY_PATTERN = Pattern.compile("(\\d{1,2})[^\\d]*");
    public static final Pattern TIME_PATTERN = Pattern.compile("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*");

    private DatePatterns() {
    }
}
