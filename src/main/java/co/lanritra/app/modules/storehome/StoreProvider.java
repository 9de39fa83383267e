/*
 * The selected period is stored by its enum name and read back by matching names, so a missing or
 * unknown value yields TODAY. Figures go into a static map keyed by period: each cache call
 * overwrites the entry, and the map is lost when the process ends. Both map methods are
 * synchronized on the class, so they can be called from any thread.
 */
package co.lanritra.app.modules.storehome;

import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.models.user_store.UserStoreDashboardModelResponse;

import java.util.Calendar;
import java.util.HashMap;

/**
 * The store page dashboard's period: the one the user last chose (kept in the preferences, today
 * when none was chosen), the time it starts at, and the last figures fetched for each period
 * (kept for this process only).
 */
public class StoreProvider {

    private static final String KEY_SELECTED_DURATION = "store_dashboard_selected_duration";

    /**
     * Holds at most one entry per period. A lookup for a period not yet cached returns null.
     */
    private static final HashMap<DashboardDuration, UserStoreDashboardModelResponse> dashboardDataCache = new HashMap<>();

    private StoreProvider() {
    }

    public static void storeSelectedDuration(DashboardDuration duration) {
        SharedPreferencesHelper.getInstance().putSharedPreference(KEY_SELECTED_DURATION, duration.name());
    }

    public static DashboardDuration getUserSelectedDuration() {
        // Matched by name in a loop rather than with valueOf, so a missing or stale value falls
        // back to TODAY instead of throwing.
        String name = SharedPreferencesHelper.getInstance().getSharedPreferenceString(KEY_SELECTED_DURATION);
        for (DashboardDuration duration : DashboardDuration.values()) {
            if (duration.name().equals(name)) {
                return duration;
            }
        }
        return DashboardDuration.TODAY;
    }

    /**
     * The start of the period, as an ISO 8601 UTC time: the last local midnight for today, and the
     * local midnight 6 or 29 days before it for the last 7 or 30 days (today included).
     */
    public static String getUserSelectedISODate(DashboardDuration duration) {
        Calendar start = Calendar.getInstance();
        // Clears the time of day in the device's default time zone.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        switch (duration) {
            case LAST_7_DAYS:
                // Minus 6 because today is one of the 7 days: on the 10th, the start is the 4th at
                // 00:00, covering the 4th to the 10th.
                start.add(Calendar.DAY_OF_YEAR, -6);
                break;
            case LAST_30_DAYS:
                // Likewise minus 29 for 30 days: on 30 March the start is 1 March at 00:00.
                start.add(Calendar.DAY_OF_YEAR, -29);
                break;
            case TODAY:
            default:
                break;
        }
        return Utility.getIOSDate(start.getTimeInMillis());
    }

    /**
     * Replaces whatever was cached for this period.
     */
    public static synchronized void cacheDashboardData(DashboardDuration duration, UserStoreDashboardModelResponse data) {
        dashboardDataCache.put(duration, data);
    }

    public static synchronized UserStoreDashboardModelResponse getCachedDashboardData(DashboardDuration duration) {
        return dashboardDataCache.get(duration);
    }
}
