/*
 * Seeds two notifications for one user, opens NotificationTriggerActivity and checks the feed.
 * Rows are ordered newest first by timestamp, and unread rows carry a badge. Tapping a row writes
 * read true back, hides the badge and opens NotificationTriggerDialog with the description fetched
 * from notification-data. Rows are read by child index, which with only two short rows matches
 * their order in the list.
 */
package co.lanritra.app.modules.notifications;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.standin.DatabaseBackend;

/** The in-app notification feed. */
public class NotificationTriggerActivityTest extends AppTestCase {

    /**
     * One id serves both the sign-in and the notification paths, so they always point at the same
     * user.
     */
    static final String UID = "u-feed";

    @Test
    public void theFeedListsNotificationsNewestFirstAndAnOpenedOneIsMarkedRead() {
        signIn(UID, "c-feed", "Asha Textiles");
        DatabaseBackend.set("user-notifications/" + UID + "/n1", Map.of("notificationType", "webinar", "title", "Live webinar",
                "subtitle", "Selling on WhatsApp", "read", true, "timestamp", 1700000000000L));
        // n2 is 500,000 ms (1700000500000 − 1700000000000) newer than n1, so it must be listed
        // first. Being unread, it shows the badge.
        DatabaseBackend.set("user-notifications/" + UID + "/n2", Map.of("notificationType", "diwali", "title", "Diwali sale",
                "subtitle", "Share your offers", "read", false, "timestamp", 1700000500000L, "descriptionExists", true));
        // The "diwali" key matches n2's notificationType, and descriptionExists makes the dialog
        // fetch this text.
        DatabaseBackend.set("notification-data/diwali", Map.of("description", "Add a discount to every catalogue"));

        NotificationTriggerActivity activity = Robolectric.buildActivity(NotificationTriggerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_notifications);
        // The rows arrive from the database later, so the test waits until both are attached.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Diwali sale", text(list.getChildAt(0), R.id.text_title));
        assertEquals("Live webinar", text(list.getChildAt(1), R.id.text_title));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.text_new_badge).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.text_new_badge).getVisibility());

        // The row's inner linear_row view is clicked, not the row view itself.
        list.getChildAt(0).findViewById(R.id.linear_row).performClick();

        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get("user-notifications/" + UID + "/n2/read")));
        // The badge hides only after the read flag is written and the row is redrawn, so it is
        // polled for.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.text_new_badge).getVisibility() == View.GONE);
        // The dialog is looked up by the same class-name tag that the transparent activity uses.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(NotificationTriggerDialog.class.getSimpleName());
        waitFor(() -> "Add a discount to every catalogue".equals(text(dialog.getView(), R.id.text_description)));
        assertEquals("Diwali sale", text(dialog.getView(), R.id.text_title));
    }

    /**
     * This casts to TextView, so the id must name a text view inside the given parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
