/*
 * Shows no screen of its own. onCreate checks the intent's action, logs the view, cancels the
 * shown notification and opens NotificationTriggerDialog. The dialog's onDismiss calls back into
 * onDismiss here, which finishes the activity.
 */
package co.lanritra.app.modules.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.Analytics;
import co.lanritra.app.R;
import co.lanritra.app.common.LocaleHelper;

import java.util.HashMap;

/**
 * Opened by a tap on a pushed "general_notification" (action "dialog_notification_trigger", see
 * NotificationService.showTriggerNotification): over whatever is on screen it shows the
 * notification's trigger dialog, and closes with it. The notification, posted under its type's
 * hash, is removed.
 */
public class NotificationTransparentActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    private static final String ACTION_DIALOG_NOTIFICATION_TRIGGER = "dialog_notification_trigger";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.activity_notification_dialog);

        // Only the first creation does this work. After a recreation the fragment manager restores
        // the dialog, so showing it again would stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // Any other action closes the activity at once, with nothing logged or shown.
            if (!ACTION_DIALOG_NOTIFICATION_TRIGGER.equals(intent.getAction())) {
                finish();
                return;
            }
            String notificationType = intent.getStringExtra("notificationType");
            Analytics.getInstance().sendEvent(NotificationTransparentActivity.class.getSimpleName(), "qs_view_notification", new HashMap<String, Object>() {{
                put("notificationType", notificationType);
            }});
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels by the type's hashCode, the id the notification was posted under, so the
            // tray entry goes once it is opened.
            notificationManager.cancel(notificationType.hashCode());

            NotificationTriggerDialog.newInstance(notificationType,
                    intent.getStringExtra("title"),
                    intent.getStringExtra("videoUrl"),
                    intent.getStringExtra("imageUrl"),
                    intent.getBooleanExtra("descriptionExists", false))
                    .show(getSupportFragmentManager(), NotificationTriggerDialog.class.getSimpleName());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // NotificationTriggerDialog calls this when it closes outside a configuration change.
        // Finishing here keeps the transparent activity from outliving its dialog.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so that resources load under the locale it
        // applies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
