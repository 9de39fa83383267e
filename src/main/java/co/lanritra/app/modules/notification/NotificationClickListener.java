/*
 * Turns a tap on one of the app's notifications into an action: the broadcast's action string
 * picks a branch, which logs an analytics event, opens a URL or an app screen, and cancels the
 * notification. onReceive stores the context, intent and NotificationManager in fields before
 * calling performAction, which reads all three. Several branches then overwrite the intent field
 * with the intent they launch. Most branches cancel the notification by its "notificationId"
 * extra, while the dialog trigger cancels by the hash of its type string.
 */
package co.lanritra.app.modules.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import co.lanritra.app.Analytics;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.modules.notifications.NotificationTriggerActivity;
import co.lanritra.app.modules.referral.ReferralActivity;
import co.lanritra.app.reactmodules.inquiries.ReactOrdersActivity;
import co.lanritra.app.reactmodules.paymentdashboard.ReactPaymentDashboardActivity;
import co.lanritra.app.webview.AppExtensionActivity;

import java.util.HashMap;

public class NotificationClickListener extends BroadcastReceiver {
    /**
     * Per-broadcast state filled by onReceive; each new broadcast overwrites it, and performAction
     * depends on it being set first.
     */
    Context context;
    Intent intent;
    NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The extras are passed alongside the intent, so the branches read the same values either
        // through this.intent or through the Bundle.
        performAction(this.intent.getAction(), this.intent.getExtras());
    }

    private void performAction(String action, Bundle extras) {
        // Only the seven listed action strings do anything; any other action falls through the
        // switch and leaves the notification in place.
        switch (action) {
            case "lanritra_offer":
                final String openUrl = this.intent.getStringExtra("openUrl");
                final String campaign = this.intent.getStringExtra("campaign");
                Analytics.getInstance().sendEvent(NotificationClickListener.class.getSimpleName(), "notification_lanritra_offer_clicked", new HashMap<String, Object>() {{put("url", openUrl);put("campaign", campaign);}});
                // The notification's own URL is opened with a generic VIEW intent, so whichever
                // installed app handles that URL scheme receives it.
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                // A receiver has no activity task of its own, so every activity started from here
                // needs FLAG_ACTIVITY_NEW_TASK.
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(viewIntent);
                // If the extra is missing, Bundle.getInt returns 0 and notification id 0 is
                // cancelled.
                notificationManager.cancel(extras.getInt("notificationId"));
                break;
            case "dialog_notification_trigger":
                final String title = extras.getString("title");
                final String notificationType = extras.getString("notificationType");
                final String videoUrl = extras.getString("videoUrl");
                final String imageUrl = extras.getString("imageUrl");
                final boolean descriptionExists = extras.getBoolean("descriptionExists",false);

                Analytics.getInstance().sendEvent(NotificationClickListener.class.getSimpleName(), "qs_view_notification", new HashMap<String, Object>() {{put("notificationType", notificationType);}});
                // No id extra is read here, so this only removes a notification that was posted
                // with notificationType.hashCode() as its id.
                notificationManager.cancel(notificationType.hashCode());
                NotificationTriggerActivity.beginActivityFromNotification(context,notificationType,  title, videoUrl, imageUrl, descriptionExists);
                break;
            case "friend_purchase":
                Analytics.getInstance().sendEvent(ReferralActivity.class.getSimpleName(), "notification_friend_purchase_clicked", new HashMap<>());
                // The field now holds the launch intent, replacing the received broadcast for the
                // rest of this call.
                this.intent = new Intent(context, AppExtensionActivity.class);
                this.intent.putExtra("path","appext/referral");
                this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(this.intent);
                notificationManager.cancel(extras.getInt("notificationId"));
                break;
            case "payment_received":
                Analytics.getInstance().sendEvent(NotificationClickListener.class.getSimpleName(), "notification_payment_received_clicked", new HashMap<String, Object>() {{}});
                this.intent = new Intent(context, ReactPaymentDashboardActivity.class);
                // The screen is given the current app language from LocaleHelper.
                this.intent.putExtra("language", LocaleHelper.getLanguage(context));
                this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(this.intent);
                notificationManager.cancel(extras.getInt("notificationId"));
                break;
            case "referral_invite":
                Analytics.getInstance().sendEvent(ReferralActivity.class.getSimpleName(), "notification_referral_reward_clicked", new HashMap<>());
                this.intent = new Intent(context, ReferralActivity.class);
                this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(this.intent);
                notificationManager.cancel(extras.getInt("notificationId"));
                break;
            case "friend_install":
                Analytics.getInstance().sendEvent(ReferralActivity.class.getSimpleName(), "notification_friend_install_clicked", new HashMap<>());
                this.intent = new Intent(context, AppExtensionActivity.class);
                this.intent.putExtra("path","appext/referral");
                this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(this.intent);
                notificationManager.cancel(extras.getInt("notificationId"));
                break;
            case "order_confirmed":
                Analytics.getInstance().sendEvent(ReferralActivity.class.getSimpleName(), "notification_order_confirmed_clicked", new HashMap<>());
                // No intent is built here; ReactOrdersActivity is asked to start itself from the
                // given context.
                ReactOrdersActivity.beginActivityFromNotification(context);
                notificationManager.cancel(extras.getInt("notificationId"));
                break;
        }
    }
}
