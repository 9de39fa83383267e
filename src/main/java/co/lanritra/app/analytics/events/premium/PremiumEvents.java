/*
 * Reports that the plan-blocking dialog was shown, as the blocking_usage_dialog_shown event with
 * no properties.
 */
package co.lanritra.app.analytics.events.premium;

import co.lanritra.app.Analytics;

import java.util.HashMap;

/**
 * Analytics events of plans.
 */
public class PremiumEvents {

    private PremiumEvents() {
    }

    /**
     * The dialog blocking use of the app until a plan is bought was shown.
     */
    public static void blockingUsageDialogShown(String from) {
        // An empty map stands for an event with no properties.
        Analytics.getInstance().sendEvent(from, "blocking_usage_dialog_shown", new HashMap<>());
    }
}
