/*
 * Builds the notifications for upload progress, video processing, catalogue sharing and the
 * messaging service's foreground notice, through one lazily created instance. Each builder or
 * channel getter registers its channel with the system on Android O and later before using the id;
 * on older versions, where channels don't exist, it just returns the id. Progress methods return a
 * NotificationCompat.Builder so callers can update and post it under their own notification id,
 * while the other methods return a finished Notification. Most of them use the application context
 * from App.
 */
package co.lanritra.app.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import co.lanritra.app.App;
import co.lanritra.app.R;

/**
 * Builds the app's status notifications (uploads, video processing, catalogue ready to share,
 * the messaging service's foreground notice) and creates their channels.
 */
public class NotificationMap {

    /**
     * Fixed channel ids; the system identifies a channel by its id, so renaming one creates a new
     * channel instead of changing the existing one.
     */
    private static final String CHANNEL_UPLOADS = "uploads";
    private static final String CHANNEL_CATALOGUE_SHARE = "catalogue_share";
    private static final String CHANNEL_VISITORS = "visitors";
    private static final String CHANNEL_SERVICE = "background_service";

    private static NotificationMap ourInstance;

    public static synchronized NotificationMap getInstance() {
        if (ourInstance == null) {
            ourInstance = new NotificationMap();
        }
        return ourInstance;
    }

    private NotificationMap() {
    }

    /**
     * The progress of a catalogue's picture and video uploads; noMedia when nothing is queued yet.
     */
    public NotificationCompat.Builder getCatalogueNotificationBuilder(String catalogueId, String channelId, int uploaded,
                                                                      int total, boolean noMedia) {
        // setOnlyAlertOnce keeps repeated updates of one notification from alerting each time, and
        // setOngoing keeps it from being swiped away while the upload runs. Grouping by catalogue
        // id bundles that catalogue's notifications.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.context, channelId(channelId))
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setGroup(catalogueId);
        // With nothing counted yet, the bar is indeterminate.
        if (noMedia) {
            builder.setContentTitle(App.context.getString(R.string.uploading_your_products))
                    .setProgress(0, 0, true);
        } else {
            // Determinate bar with total as maximum and uploaded as position, e.g. 3 of 10 fills
            // 30%; the title takes the same two numbers as format arguments.
            builder.setContentTitle(App.context.getString(R.string.uploading_your_pictures_videos_count, uploaded, total))
                    .setProgress(total, uploaded, false);
        }
        return builder;
    }

    /**
     * The progress of one video's upload: its percent, and which video of how many it is.
     */
    public NotificationCompat.Builder getVideoNotificationBuilder(String videoId, String channelId, int progress,
                                                                  int total, int current) {
        // The bar is a percentage out of 100 while the title counts videos: progress 40, current
        // 2, total 5 means the second of five videos is 40% done.
        return new NotificationCompat.Builder(App.context, channelId(channelId))
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentTitle(App.context.getString(R.string.uploading_your_video_count, current, total))
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setGroup(videoId);
    }

    /**
     * Tells that the catalogue is ready to be shared.
     */
    public NotificationCompat.Builder getCatalogueShareBuilder(String catalogueId, String title, String channelId,
                                                               Resources resources) {
        // Unlike the progress builders, this uses the channel id as given, with no uploads
        // fallback; auto-cancel clears the notification when it is tapped.
        return new NotificationCompat.Builder(App.context, channelId)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentTitle(resources.getString(R.string.catalogue_is_ready_to_share))
                .setContentText(title)
                .setAutoCancel(true)
                .setGroup(catalogueId);
    }

    public String getCatalogueShareChannel(Context context) {
        // Registering a channel that already exists updates its name but keeps its importance, so
        // this can run before each share notification and the name follows the current language.
        return createChannel(context, CHANNEL_CATALOGUE_SHARE, context.getString(R.string.catalogue_is_ready_to_share),
                NotificationManager.IMPORTANCE_DEFAULT);
    }

    public String getVisitorChannel(Context context) {
        // High importance lets visitor alerts appear as heads-up notifications.
        return createChannel(context, CHANNEL_VISITORS, context.getString(R.string.visitors),
                NotificationManager.IMPORTANCE_HIGH);
    }

    /**
     * The notice shown while the messaging service works in the foreground.
     */
    public Notification getLookingMessage(Resources resources) {
        // Minimum channel importance (Android O and later) and minimum priority (earlier versions)
        // keep the foreground notice quiet and low in the shade.
        String channelId = createChannel(App.context, CHANNEL_SERVICE, resources.getString(R.string.notifications),
                NotificationManager.IMPORTANCE_MIN);
        return new NotificationCompat.Builder(App.context, channelId)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setContentTitle(resources.getString(R.string.looking_for_new_messages))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
    }

    /**
     * Shown while an uploaded video is being processed, with its thumbnail.
     */
    public Notification getVideoProcessingNotification(Context context, Bitmap thumbnail) {
        // Shares the uploads channel with the progress notifications, at low importance.
        String channelId = createChannel(context, CHANNEL_UPLOADS, context.getString(R.string.uploading_your_products),
                NotificationManager.IMPORTANCE_LOW);
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setLargeIcon(thumbnail)
                .setContentTitle(context.getString(R.string.processing_your_video))
                .setProgress(0, 0, true)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build();
    }

    /**
     * Shown when a video could not be processed, with its thumbnail.
     */
    public Notification getVideoErrorNotification(Context context, Bitmap thumbnail) {
        String channelId = createChannel(context, CHANNEL_UPLOADS, context.getString(R.string.uploading_your_products),
                NotificationManager.IMPORTANCE_LOW);
        // Neither ongoing nor persistent after a tap, unlike the processing notice, so the user
        // can dismiss it.
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_logo)
                .setLargeIcon(thumbnail)
                .setContentTitle(context.getString(R.string.video_processing_failed))
                .setAutoCancel(true)
                .build();
    }

    /**
     * The given channel, or the uploads channel when none is given (before Android O).
     */
    private String channelId(String channelId) {
        // An empty id counts as missing, the same as null; the fallback also creates the uploads
        // channel on Android O and later.
        if (channelId == null || channelId.isEmpty()) {
            return createChannel(App.context, CHANNEL_UPLOADS, App.context.getString(R.string.uploading_your_products),
                    NotificationManager.IMPORTANCE_LOW);
        }
        return channelId;
    }

    private static String createChannel(Context context, String channelId, String name, int importance) {
        // NotificationChannel exists only from Android O, so older versions skip creation and the
        // id goes unused by the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A null manager returns the id without creating the channel.
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, name, importance));
            }
        }
        return channelId;
    }
}
