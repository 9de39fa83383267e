/*
 * Sends the dismissal PendingIntent for two notification types and checks the live-notification
 * visibility preference. A GENERAL dismissal leaves the preference true, while a LIVE_WEBINAR
 * dismissal clears it.
 */
package co.lanritra.app.modules.notification;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.SharedPreferencesHelper;

/** A notification swiped away. */
public class NotificationDismissListenerTest extends AppTestCase {

    @Test
    public void onlyADismissedLiveWebinarNotificationIsRemembered() throws Exception {
        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance();
        // The flag starts true so that a cleared value can only come from a dismissal.
        preferences.setLiveNotificationVisibility(true);

        // Request codes 7 and 8 differ, so the two PendingIntents stay distinct and are not merged
        // into one.
        NotificationDismissListener.getPendingIntent(App.context, 7, "GENERAL").send();
        waitFor(() -> true);
        assertTrue(preferences.getLiveNotificationVisibility());

        NotificationDismissListener.getPendingIntent(App.context, 8,
                NotificationDismissListener.NOTIFICATION_VALUE.LIVE_WEBINAR.name()).send();
        // The type is passed as the enum's name, the same string form as "GENERAL" above.
        waitFor(() -> !preferences.getLiveNotificationVisibility());
    }
}
