/*
 * Reacts to the user dismissing a notification. getPendingIntent builds the delete broadcast,
 * carrying the notification's id and type, that points back at this receiver. When that broadcast
 * arrives for the live webinar type, the stored live-notification visibility flag is set to false.
 */
package co.lanritra.app.modules.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import co.lanritra.app.SharedPreferencesHelper;

public class NotificationDismissListener extends BroadcastReceiver {

    private static final String KEY_NOTIFICATION_ID = "NOTIFICATION_ID";
    private static final String KEY_NOTIFICATION_TYPE = "NOTIFICATION_TYPE";

    public NotificationDismissListener() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra(KEY_NOTIFICATION_ID, -1);
        String notificationType = intent.getStringExtra(KEY_NOTIFICATION_TYPE);
        // The type is matched case-insensitively against the enum constant's name, so
        // "live_webinar" and "LIVE_WEBINAR" both clear the flag.
        if(notificationType.equalsIgnoreCase(NOTIFICATION_VALUE.LIVE_WEBINAR.name())) {
            SharedPreferencesHelper.getInstance().setLiveNotificationVisibility(false);
        }
    }

    public static PendingIntent getPendingIntent(Context context, int notificationId, String type) {
        Intent intent = new Intent(context, NotificationDismissListener.class);
        intent.putExtra(KEY_NOTIFICATION_ID, notificationId);
        intent.putExtra(KEY_NOTIFICATION_TYPE, type);

        // The notification id doubles as the request code, so each id gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        return PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Lists the notification types that need work on dismissal; callers pass name() of a constant
     * as the type string.
     */
    public enum NOTIFICATION_VALUE {
        LIVE_WEBINAR
    }
}
