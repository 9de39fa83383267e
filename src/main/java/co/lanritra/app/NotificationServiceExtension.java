package co.lanritra.app;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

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
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                notificationMap.put(key, data.opt(key));
            }
        }

        // NotificationService goes to the foreground as it starts, as a push may come while the
        // app is in the background.
        ContextCompat.startForegroundService(context, new Intent(context, NotificationService.class)
                .putExtra("notification_map", notificationMap)
                .putExtra("title", notification.getTitle())
                .putExtra("body", notification.getBody()));
        event.complete(null);
    }
}
