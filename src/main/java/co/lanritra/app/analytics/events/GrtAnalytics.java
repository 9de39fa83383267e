/*
 * Sends the share-to-GRT click event with the catalogue id, naming the sending screen by the
 * activity's simple class name.
 */
package co.lanritra.app.analytics.events;

import android.app.Activity;

import co.lanritra.app.Analytics;

import java.util.HashMap;

/**
 * Analytics events of sharing to GRT (resell).
 */
public class GrtAnalytics {

    private GrtAnalytics() {
    }

    public static void shareToGrtClicked(Activity activity, String catalogueId) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("catalogue_id", catalogueId);
        Analytics.getInstance().sendEvent(from(activity), "share_to_grt_clicked", props);
    }

    private static String from(Activity activity) {
        // A null activity gives an empty sender name instead of failing.
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}
