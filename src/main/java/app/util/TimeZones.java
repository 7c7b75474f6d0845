/*
 * Holds one shared GMT zone, which has zero offset and no daylight saving.
 */
package app.util;

import java.util.TimeZone;

/**
 * The time zones the HTTP code uses.
 */
public final class TimeZones {
    public static final TimeZone UTC = TimeZone.getTimeZone("GMT");

    private TimeZones() {
    }
}
