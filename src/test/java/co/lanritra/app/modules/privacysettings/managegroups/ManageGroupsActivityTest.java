/*
 * Tests ManageGroupsActivity in its three modes: customer, allowed and blocked groups. group()
 * seeds a contact group with one member and optionally an entity filter. open() starts the screen
 * for a mode and waits for the expected number of rows. selectAndAct() drives the long-press
 * selection toolbar and confirms its dialog. The screen is kept in a controller so @After can
 * destroy it. AccessLevelManager is reset before each test, and the tests also follow group
 * creation into CreateGroupActivity and check what it stores and opens.
 */
package co.lanritra.app.modules.privacysettings.managegroups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;
import co.lanritra.app.modules.groupmanagement.creategroup.CreateGroupActivity;
import co.lanritra.app.modules.groupmanagement.groupmembers.GroupMembersActivity;
import co.lanritra.standin.DatabaseBackend;

/** The company's customer, allowed and blocked groups, as the privacy settings open them. */
public class ManageGroupsActivityTest extends AppTestCase {

    /** A fresh group manager, as in a new app process: it keeps the last test's groups and calls. */
    @Before
    public void freshAccessLevelManager() {
        // Must run before open(), which reads groups through this manager.
        ReflectionHelpers.setStaticField(AccessLevelManager.class, "ourInstance", null);
    }

    /**
     * Set by open(); it stays null in a test that never opens the screen, which is why
     * closeScreen() checks for null.
     */
    private ActivityController<ManageGroupsActivity> screen;

    /**
     * Closes the screen: the app's group observer outlives it, and keeps the screen's observer
     * (the same object on every screen) until the screen is destroyed.
     */
    @After
    public void closeScreen() {
        if (screen != null) {
            // Runs the rest of the lifecycle through destroy, which is when the screen's observer
            // is released, as the comment above says.
            screen.pause().stop().destroy();
        }
    }

    /** Opens the screen as the privacy settings' group cards do, and waits for its rows. */
    private ManageGroupsActivity open(ManageGroupsActivity.ManageGroupMode mode, int rows) {
        // The mode is passed by enum name as a string extra, the same form
        // PrivacySettingsActivityTest asserts for "MODE".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageGroupsActivity.class).putExtra("MODE", mode.name());
        screen = Robolectric.buildActivity(ManageGroupsActivity.class, intent).setup();
        ManageGroupsActivity activity = screen.get();
        // Rows load asynchronously, so the expected count doubles as the ready signal; for an
        // empty list the count is 0 and the wait returns immediately.
        waitFor(() -> list(activity).getAdapter().getItemCount() == rows);
        return activity;
    }

    private static RecyclerView list(ManageGroupsActivity activity) {
        return activity.findViewById(R.id.recycler_manage_groups);
    }

    private static void group(String companyId, String groupId, String name, String accessType) {
        // The icon letter is the name's first character, for example "Wholesalers" gives "W"; an
        // empty name would make substring throw.
        DatabaseBackend.set("contact-groups/" + companyId + "/" + groupId, Map.of("id", groupId, "name", name,
                "iconName", name.substring(0, 1), "iconColor", "#449C77",
                "members", Map.of("m1", Map.of("id", "m1", "name", "Ravi", "phone", "+919800000002"))));
        // A null accessType writes no filter, leaving the group without an allowed or blocked
        // state.
        if (accessType != null) {
            DatabaseBackend.set("entity-filters/COMPANY/" + companyId + "/" + groupId, accessType);
        }
    }

    /** Long-presses the row, picks the selection toolbar's action and confirms it. */
    private static void selectAndAct(ManageGroupsActivity activity, int row, int action) {
        // The long press puts the row into selection mode, which fills toolbar_selection with the
        // actions invoked next.
        list(activity).findViewHolderForAdapterPosition(row).itemView.performLongClick();
        activity.<Toolbar>findViewById(R.id.toolbar_selection).getMenu().performIdentifierAction(action, 0);
        // The action asks for confirmation in an AlertDialog, which appears asynchronously; the
        // positive button confirms it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void allowedGroupIsListedBlockedAndOpensItsMembers() {
        signIn("u-mg", "c-mg", "Asha Textiles");
        group("c-mg", "g1", "Wholesalers", "WHITELIST");
        group("c-mg", "g2", "Walk-ins", null);
        // Only g1 has a WHITELIST filter, so the allowed list shows one row and g2, with no
        // filter, is left out.
        ManageGroupsActivity activity = open(ManageGroupsActivity.ManageGroupMode.ALLOWED, 1);

        list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent members = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupMembersActivity.class.getName(), members.getComponent().getClassName());
        // Tapping a row opens that group's members, passing its id.
        assertEquals("g1", members.getStringExtra("GROUP_ID"));

        selectAndAct(activity, 0, R.id.action_add_to_blocked);
        waitFor(() -> "BLACKLIST".equals(DatabaseBackend.get("entity-filters/COMPANY/c-mg/g1")));
        // Once blocked, g1 no longer has a WHITELIST filter and drops out of the allowed list.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 0);
    }

    @Test
    public void selectedGroupIsDeleted() {
        signIn("u-mgd", "c-mgd", "Asha Textiles");
        group("c-mgd", "g1", "Wholesalers", "BLACKLIST");
        // The customer list shows g1 even though it is blacklisted, so customer mode lists groups
        // whatever their filter.
        ManageGroupsActivity activity = open(ManageGroupsActivity.ManageGroupMode.CUSTOMER, 1);

        selectAndAct(activity, 0, R.id.action_delete);

        waitFor(() -> DatabaseBackend.get("contact-groups/c-mgd/g1") == null);
        // Deleting a group also removes its filter entry.
        assertNull(DatabaseBackend.get("entity-filters/COMPANY/c-mgd/g1"));
        waitFor(() -> list(activity).getAdapter().getItemCount() == 0);
    }

    @Test
    public void groupCreatedAsBlockedOpensItsMembers() {
        signIn("u-mgc", "c-mgc", "Asha Textiles");
        // BLOCKED mode with no groups, so the list starts at 0 rows.
        ManageGroupsActivity activity = open(ManageGroupsActivity.ManageGroupMode.BLOCKED, 0);

        activity.findViewById(R.id.fab_create_group).performClick();
        // The create screen starts asynchronously, so this peeks until an intent is there before
        // taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Leading and trailing spaces are written on purpose; the stored name below is "Late
        // payers", so the name is trimmed.
        create.<EditText>findViewById(R.id.edit_group_name).setText(" Late payers ");
        create.findViewById(R.id.button_create_group).performClick();
        waitFor(create::isFinishing);

        @SuppressWarnings("unchecked")
        Map<String, Object> groups = (Map<String, Object>) DatabaseBackend.get("contact-groups/c-mgc");
        // The company has only this one group, so the first key is the id the create screen
        // generated.
        String groupId = groups.keySet().iterator().next();
        assertEquals("Late payers", DatabaseBackend.get("contact-groups/c-mgc/" + groupId + "/name"));
        // A group created from the blocked list gets a BLACKLIST filter straight away.
        assertEquals("BLACKLIST", DatabaseBackend.get("entity-filters/COMPANY/c-mgc/" + groupId));
        Intent members = shadowOf(create).getNextStartedActivity();
        assertEquals(GroupMembersActivity.class.getName(), members.getComponent().getClassName());
        // The members screen is told the new group's access type.
        assertEquals("BLACKLIST", members.getStringExtra("ACCESS_TYPE"));
    }

    @Test
    public void groupWithoutANameIsAskedForAndNotCreated() {
        signIn("u-mge", "c-mge", "Asha Textiles");
        ManageGroupsActivity activity = open(ManageGroupsActivity.ManageGroupMode.CUSTOMER, 0);

        // Customer mode has its own create button, fab_create_customer_group.
        activity.findViewById(R.id.fab_create_customer_group).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText name = create.findViewById(R.id.edit_group_name);
        // Blank after trimming, so it counts as no name.
        name.setText("  ");
        create.findViewById(R.id.button_create_group).performClick();

        assertEquals(create.getString(R.string.please_enter_group_name), String.valueOf(name.getError()));
        // Nothing is written under the company's contact groups when the name is refused.
        assertNull(DatabaseBackend.get("contact-groups/c-mge"));
    }
}
