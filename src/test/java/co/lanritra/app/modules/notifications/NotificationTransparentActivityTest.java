/*
 * Pushes a general_notification through NotificationServiceTest, takes the posted notification's
 * content intent and replays the activity it starts as NotificationTransparentActivity. The
 * activity clears the posted notification and shows NotificationTriggerDialog. The dialog's title
 * comes from the push, and because descriptionExists is true its description is loaded from
 * notification-data under the push's notificationType. Closing the dialog finishes the activity.
 */
package co.lanritra.app.modules.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.NotificationServiceTest;
import co.lanritra.app.R;
import co.lanritra.standin.DatabaseBackend;

/** A tapped "general_notification" push, shown as a dialog over whatever is on screen. */
public class NotificationTransparentActivityTest extends AppTestCase {

    @Test
    public void theTappedNotificationShowsItsDialogAndClosesWithIt() throws Exception {
        signIn("u-trigger", "c-trigger", "Asha Textiles");
        // The key "webinar" matches the push's notificationType, which is where the dialog looks
        // up its description.
        DatabaseBackend.set("notification-data/webinar", Map.of("description", "Join us at 5 pm"));
        NotificationServiceTest.push(Map.of("type", "general_notification", "title", "Live webinar",
                "subtitle", "Selling on WhatsApp", "notificationType", "webinar", "descriptionExists", true), null, null);
        // The notification is posted after the push is handled, so it is polled for before its
        // intent is used.
        waitFor(() -> NotificationServiceTest.posted() != null);

        NotificationServiceTest.posted().contentIntent.send();
        // Sending the content intent records an activity start, which is then built by hand.
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationTransparentActivity activity = Robolectric.buildActivity(NotificationTransparentActivity.class, tapped).setup().get();

        // Once the activity is up, the notification is no longer posted.
        assertNull(NotificationServiceTest.posted());
        // The dialog is found by its simple class name, which is the tag it is added under.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(NotificationTriggerDialog.class.getSimpleName());
        assertEquals("Live webinar", ((TextView) dialog.getView().findViewById(R.id.text_title)).getText().toString());
        TextView description = dialog.getView().findViewById(R.id.text_description);
        // The title is there at once, but the description arrives later from the database and so
        // is waited for.
        waitFor(() -> "Join us at 5 pm".equals(description.getText().toString()));

        dialog.getView().findViewById(R.id.button_close).performClick();
        // Closing the dialog finishes the activity behind it.
        waitFor(activity::isFinishing);
    }
}
