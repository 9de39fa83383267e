/*
 * Turns each incoming OneSignal push into an Intent for NotificationService. The Intent carries
 * the push's extra data as a map, along with its title and body. The event is then completed with
 * no notification.
 */
package co.lanritra.app;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import co.lanritra.app.common.JSON;

import timber.log.Timber;

/**
 * OneSignal's notification service extension (the manifest's "com.onesignal.NotificationServiceExtension"
 * meta-data names it): hands each push's data, title and body to NotificationService, which builds
 * the app's own notification, so OneSignal shows none of its own.
 */
public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event) {
        OSNotification notification = event.getNotification();
        HashMap<String, Object> notificationMap = new HashMap<>();
        JSONObject data = notification.getAdditionalData();
        // A push without additional data still starts the service, with an empty map.
        if (data != null) {
            try {
                // On a parse failure the error is logged and the map stays empty, so the title and
                // body still go through.
                notificationMap = JSON.toMap(data);
            } catch (JSONException e) {
                Timber.e(e);
            }
        }

        // NotificationService goes to the foreground as it starts, as a push may come while the
        // app is in the background.
        ContextCompat.startForegroundService(context, new Intent(context, NotificationService.class)
                .putExtra("notification_map", notificationMap)
                .putExtra("title", notification.getTitle())
                .putExtra("body", notification.getBody()));
        // Called last, after the intent is sent, and the null argument leaves all display to
        // NotificationService.
        event.complete(null);
    }
}
