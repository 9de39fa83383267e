/*
 * Reports viewing and searching contact groups to the shared Analytics instance, naming the sender
 * by the activity's simple class name.
 */
package co.lanritra.app.analytics.events.groupmanagement;

import android.app.Activity;

import co.lanritra.app.Analytics;

import java.util.HashMap;

/**
 * Analytics events of the contact groups screens.
 */
public class GroupManagementEvent {

    private GroupManagementEvent() {
    }

    public static void viewGroup(Activity activity, String groupId, String accessType) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("group_id", groupId);
        props.put("access_type", accessType);
        Analytics.getInstance().sendEvent(from(activity), "view_group", props);
    }

    public static void searchGroup(Activity activity, String mode, String query) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("mode", mode);
        // The search text goes in exactly as typed, as the query property next to the search mode.
        props.put("query", query);
        Analytics.getInstance().sendEvent(from(activity), "search_group", props);
    }

    private static String from(Activity activity) {
        // A null activity gives an empty sender name instead of failing.
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}
