/*
 * Builds the catalogue-share notification through NotificationHelper's promise, then posts it from
 * the promise's done callback under an id derived from the catalogue id. Cancelling uses the same
 * derivation, so show and cancel must be given the same catalogue id string. A failure while
 * building is only logged, and nothing is posted or remembered.
 */
package co.lanritra.app.services;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.modules.notification.NotificationHelper;

import org.jdeferred.DoneCallback;

import timber.log.Timber;

/**
 * Shows and removes the "share this catalogue" notification of a catalogue (pinned when pin is
 * set, which is then remembered as the catalogue's pin). The notification id is the catalogue id's
 * hash.
 */
public class LocalNotificationPublisher {

    /**
     * Only static methods, so instances are never made.
     */
    private LocalNotificationPublisher() {
    }

    public static void showCatalogueShareNotification(Context context, String catalogueId, boolean pin) {
        // Uses the application context so the callback holds no activity that may have ended
        // before the promise resolves.
        Context appContext = context.getApplicationContext();
        NotificationHelper.getCatalogueShareNotification(appContext, catalogueId, pin)
                .then((DoneCallback<Notification>) notification -> {
                    // Equal ids always give the same hash, so showing a catalogue again replaces
                    // its earlier notification instead of adding a second.
                    NotificationManagerCompat.from(appContext).notify(catalogueId.hashCode(), notification);
                    // The pin is remembered only after notify has run. A failed build leaves the
                    // stored pin unchanged.
                    if (pin) {
                        SharedPreferencesHelper.getInstance().setCataloguePin(catalogueId, true);
                    }
                })
                .fail(e -> Timber.e(e));
    }

    public static void cancelCatalogueShareNotification(Context context, String catalogueId) {
        NotificationManagerCompat.from(context.getApplicationContext()).cancel(catalogueId.hashCode());
    }
}
