/*
 * Sends the user to this app's own store listing, using the installed package name, and falls back
 * to the store's web page when nothing handles the market scheme. It runs on the IntentService
 * worker thread and ignores the incoming intent's contents.
 */
package co.lanritra.app;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Started from the "please update" notification: opens the app's page in the Play Store (or on
 * the Play Store website when the store app is missing).
 */
public class UpdateIntentService extends IntentService {

    public UpdateIntentService() {
        super("UpdateIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String packageName = getPackageName();
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // A service has no activity task, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(webIntent);
        }
    }
}
