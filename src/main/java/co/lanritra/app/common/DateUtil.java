/*
 * Supplies the current time in milliseconds or seconds through a lazily created singleton. A
 * static check tells whether a timestamp falls on tomorrow's calendar day in the device's default
 * time zone.
 */
package co.lanritra.app.common;

import java.util.Calendar;

/**
 * The current time, and date checks.
 */
public class DateUtil {

    private static DateUtil ourInstance;

    public static synchronized DateUtil getInstance() {
        if (ourInstance == null) {
            ourInstance = new DateUtil();
        }
        return ourInstance;
    }

    private DateUtil() {
    }

    /**
     * The current time in milliseconds since the epoch.
     */
    public long getUnixTime() {
        return System.currentTimeMillis();
    }

    /**
     * The current time in seconds since the epoch.
     */
    public long getEpochTime() {
        // Integer division truncates, so 12999 ms gives 12 s.
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Whether the time (milliseconds since the epoch) falls on tomorrow's date, in this device's
     * time zone.
     */
    public static boolean isTomorrow(long timeInMillis) {
        Calendar tomorrow = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls over into the next year. On a year's last day, tomorrow is
        // day 1 of the next year, and the year comparison still matches.
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeInMillis);
        // Both the year and the day of the year must match, so any time from tomorrow's first
        // millisecond to its last counts.
        return tomorrow.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && tomorrow.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }
}
