/*
 * Packs the share details into a PendingIntent for a notification, then reads them back in
 * onCreate when the notification is tapped: it logs the tap, removes the notification unless
 * pinned, and starts the share. The activity shows nothing of its own and finishes within that
 * same onCreate.
 */
package co.lanritra.app.modules;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import co.lanritra.app.Analytics;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.repository.network.showcaselink.ShowcaseLinkModel;

import java.util.HashMap;

/**
 * Opened by a tap on a catalogue's "share this catalogue" notification (NotificationHelper): it
 * shares the catalogue's link on WhatsApp, or through the share sheet when WhatsApp is missing,
 * and closes. A pinned notification stays; any other is removed.
 */
public class LocalNotificationActivity extends AppCompatActivity {

    /**
     * Extra keys written by getCatalogueSharePendingIntent and read back by onCreate.
     */
    private static final String KEY_CATALOGUE_ID = "catalogue_id";
    private static final String KEY_COMPANY_NAME = "company_name";
    private static final String KEY_CATALOGUE_TITLE = "catalogue_title";
    private static final String KEY_LINK = "link";
    private static final String KEY_PIN = "pin";

    public static PendingIntent getCatalogueSharePendingIntent(Context context, String catalogueId, int requestCode,
                                                               String companyName, String catalogueTitle,
                                                               ShowcaseLinkModel showcaseLinkModel, boolean pin) {
        Intent intent = new Intent(context, LocalNotificationActivity.class);
        intent.putExtra(KEY_CATALOGUE_ID, catalogueId);
        intent.putExtra(KEY_COMPANY_NAME, companyName);
        intent.putExtra(KEY_CATALOGUE_TITLE, catalogueTitle);
        // Only the link string is carried, not the ShowcaseLinkModel itself.
        intent.putExtra(KEY_LINK, showcaseLinkModel.getLink());
        intent.putExtra(KEY_PIN, pin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Android ignores extras when it compares intents, so requestCode is what keeps the
        // pending intents of different catalogues apart; for an equal one, FLAG_UPDATE_CURRENT
        // replaces the old extras with these, and FLAG_IMMUTABLE stops the holder from filling the
        // intent in.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String catalogueId = intent.getStringExtra(KEY_CATALOGUE_ID);
        String companyName = intent.getStringExtra(KEY_COMPANY_NAME);
        String link = intent.getStringExtra(KEY_LINK);
        // Defaults to false, so an intent without this extra removes the notification.
        boolean pin = intent.getBooleanExtra(KEY_PIN, false);

        Analytics.getInstance().sendEvent(LocalNotificationActivity.class.getSimpleName(), "notification_catalogue_share_clicked", new HashMap<String, Object>() {{
            put("catalogue_id", catalogueId);
            put("pin", pin);
        }});

        if (!pin) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(catalogueId.hashCode());
        }

        String message = Utility.getCatalogueShareText(companyName, link, intent.getStringExtra(KEY_CATALOGUE_TITLE), false, false);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // setPackage sends the share to WhatsApp alone; without it installed startActivity throws
        // ActivityNotFoundException, and clearing the package lets the chooser list every app that
        // takes plain text.
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            sendIntent.setPackage(null);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_catalogue)));
        }
        // Finishes right after handing off, whichever path ran, so no empty screen is left behind.
        finish();
    }
}
