/*
 * Reports a change of a catalogue's access level as the catalogue_privacy_changed event, naming
 * the catalogue and the old and new levels by their enum constant names.
 */
package co.lanritra.app.analytics.events.privacysetting;

import android.app.Activity;

import co.lanritra.app.Analytics;
import co.lanritra.app.analytics.events.groupmanagement.EventAccessLevel;

import java.util.HashMap;

/**
 * Analytics events of catalogue privacy.
 */
public class PrivacySettingsEvent {

    private PrivacySettingsEvent() {
    }

    public static void cataloguePrivacyChanged(Activity activity, String catalogueId, EventAccessLevel fromLevel,
                                               EventAccessLevel toLevel) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("catalogue_id", catalogueId);
        // A missing level is still sent, as a null value under its key, because HashMap accepts
        // null values.
        props.put("from", fromLevel == null ? null : fromLevel.name());
        props.put("to", toLevel == null ? null : toLevel.name());
        // The source is the activity's simple class name, or an empty string when there is no
        // activity.
        Analytics.getInstance().sendEvent(activity == null ? "" : activity.getClass().getSimpleName(),
                "catalogue_privacy_changed", props);
    }
}
