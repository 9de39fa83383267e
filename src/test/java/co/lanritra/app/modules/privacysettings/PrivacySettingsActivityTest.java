/*
 * Tests PrivacySettingsActivity for a signed-in company. Each test seeds groups and filters in
 * DatabaseBackend, opens the screen with a plain intent and waits for the privacy-level text
 * before acting. It then checks what the change-privacy dialog writes and which screen a group
 * card opens. AccessLevelManager's singleton is cleared before every test, so groups loaded for
 * one company do not carry over into the next test.
 */
package co.lanritra.app.modules.privacysettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;
import co.lanritra.app.modules.privacysettings.managegroups.ManageGroupsActivity;
import co.lanritra.standin.DatabaseBackend;

/** The company-wide privacy settings, as the store's settings open them. */
public class PrivacySettingsActivityTest extends AppTestCase {

    /** A fresh group manager, as in a new app process: it keeps the last test's groups and calls. */
    @Before
    public void freshAccessLevelManager() {
        // Clearing the static field makes the next getInstance build a new manager. This has to
        // happen before signIn and open() use it.
        ReflectionHelpers.setStaticField(AccessLevelManager.class, "ourInstance", null);
    }

    private static PrivacySettingsActivity open() {
        // No extras are needed: the screen reads the signed-in company itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacySettingsActivity.class);
        return Robolectric.buildActivity(PrivacySettingsActivity.class, intent).setup().get();
    }

    private static String text(PrivacySettingsActivity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void privacyLevelIsChangedAndShownAgain() {
        signIn("u-ps", "c-ps", "Asha Textiles");
        // One group with a BLACKLIST filter, so it counts both as a customer group and as a
        // blocked group below.
        DatabaseBackend.set("contact-groups/c-ps/g1", Map.of("id", "g1", "name", "Wholesalers"));
        DatabaseBackend.set("entity-filters/COMPANY/c-ps/g1", "BLACKLIST");
        PrivacySettingsActivity activity = open();
        String shownPublic = activity.getString(R.string.company_privacy_level, activity.getString(R.string.public_));
        // The privacy text is filled in asynchronously; the company starts as public because no
        // access level is stored for it.
        waitFor(() -> shownPublic.equals(text(activity, R.id.text_privacy_state)));
        assertEquals(activity.getString(R.string.blocked_groups_count, 1), text(activity, R.id.text_total_blocked_groups));
        assertEquals(activity.getString(R.string.customer_groups_count, 1), text(activity, R.id.text_total_customer_group));

        activity.findViewById(R.id.card_change_privacy).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 of the privacy list is the one the test expects to be stored as "PRIVATE".
        shadowOf(dialog.getListView()).performItemClick(2);

        waitFor(() -> "PRIVATE".equals(DatabaseBackend.get("entity-access-levels/COMPANY/c-ps/accessLevel")));
        String shownPrivate = activity.getString(R.string.company_privacy_level, activity.getString(R.string.private_));
        // The new level is shown again only after the stored value comes back, so this waits for
        // the text as well as the write.
        waitFor(() -> shownPrivate.equals(text(activity, R.id.text_privacy_state)));
    }

    @Test
    public void groupCardsOpenTheirGroups() {
        signIn("u-pg", "c-pg", "Asha Textiles");
        PrivacySettingsActivity activity = open();
        // Any privacy text means the screen has loaded, so the card below is tapped on a ready
        // screen.
        waitFor(() -> text(activity, R.id.text_privacy_state).length() > 0);

        activity.findViewById(R.id.card_manage_global_allowed_groups).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ManageGroupsActivity.class.getName(), next.getComponent().getClassName());
        // The allowed-groups card opens the group list in ALLOWED mode, passed by name as a string
        // extra.
        assertEquals("ALLOWED", next.getStringExtra("MODE"));
    }
}
