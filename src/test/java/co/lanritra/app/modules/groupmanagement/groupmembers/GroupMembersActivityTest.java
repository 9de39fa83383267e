/*
 * Seeds group and reseller data into DatabaseBackend and opens GroupMembersActivity by replaying
 * the intent its starter records, either beginActivity or the React settings module. Tests then
 * act on list rows and check both the lists and the backend. List sizes are read through rows,
 * which returns -1 while the RecyclerView or its adapter is missing, so waitFor can poll counts
 * before the screen is filled. For the reseller group the ViewPager index chooses the tab: 1 holds
 * join requests and 2 holds catalogues. A @Before hook clears both manager singletons so that no
 * test inherits another's in-flight calls.
 */
package co.lanritra.app.modules.groupmanagement.groupmembers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.react.bridge.PromiseImpl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.reactmodules.ReactActivityModule;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.accesslevel.AccessLevelManager;
import co.lanritra.app.repository.dealernetwork.DealerNetworkManager;
import co.lanritra.standin.DatabaseBackend;

/** A group's members, and for the reseller group its join requests and published catalogues. */
public class GroupMembersActivityTest extends AppTestCase {

    /**
     * Fresh group and dealer network managers, as in a new app process: an earlier test's screens
     * leave their calls marked in flight, whose answers went to that test's looper.
     */
    @Before
    public void freshManagers() {
        // Both fields are written by the name "ourInstance" through reflection. Renaming either
        // field breaks this at run time, not at compile time.
        ReflectionHelpers.setStaticField(DealerNetworkManager.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(AccessLevelManager.class, "ourInstance", null);
    }

    /** Opens the group as the groups list does. */
    private static GroupMembersActivity open(String groupId, String accessType) {
        // Every call uses the same name, initial, colour and count. Only the group id and access
        // type differ between tests.
        GroupMembersActivity.beginActivity(RuntimeEnvironment.getApplication(), groupId, "Wholesalers", "W", "#449C77", accessType, 2);
        // The start is recorded on the application, so the intent is taken from there and built by
        // hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();
    }

    private static RecyclerView.ViewHolder row(GroupMembersActivity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // This returns null for a position that is not laid out, so callers look up rows only
        // after waiting on the count.
        return list.findViewHolderForAdapterPosition(position);
    }

    private static int rows(GroupMembersActivity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // -1 keeps "not ready" apart from an empty list, so a wait for 0 can only pass on a real,
        // empty adapter.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static Map<String, Object> member(String id, String name, String phone) {
        // Map.of rejects null values, so every member must be given all three fields.
        return Map.of("id", id, "name", name, "phone", phone);
    }

    @Test
    public void membersAreListedSearchedAndRemoved() {
        signIn("u-gm", "c-gm", "Asha Textiles");
        DatabaseBackend.set("contact-groups/c-gm/g1", Map.of("id", "g1", "name", "Wholesalers",
                "members", Map.of("m1", member("m1", "Ravi Kumar", "+919800000002"),
                        "m2", member("m2", "Meena Shah", "+919800000003"))));
        GroupMembersActivity activity = open("g1", "CUSTOMER");
        waitFor(() -> rows(activity, R.id.recycler_member_list) == 2);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("meena", false);
        // The lowercase query "meena" matches "Meena Shah", leaving a single row.
        waitFor(() -> rows(activity, R.id.recycler_member_list) == 1);
        TextView name = row(activity, R.id.recycler_member_list, 0).itemView.findViewById(R.id.text_member_name);
        assertEquals("Meena Shah", name.getText().toString());

        // Position 0 is m2 here, because the filter left only Meena. m1 must survive the removal.
        row(activity, R.id.recycler_member_list, 0).itemView.findViewById(R.id.image_remove).performClick();
        waitFor(() -> DatabaseBackend.get("contact-groups/c-gm/g1/members/m2") == null);
        assertEquals("Ravi Kumar", DatabaseBackend.get("contact-groups/c-gm/g1/members/m1/name"));
        // The list drops to zero, not one, because the "meena" query still filters out Ravi.
        waitFor(() -> rows(activity, R.id.recycler_member_list) == 0);
    }

    @Test
    public void groupEditedFromTheReactSettingsOpensWithItsNameAndMembers() {
        signIn("u-gr", "c-gr", "Asha Textiles");
        DatabaseBackend.set("contact-groups/c-gr/g-retail", Map.of("id", "g-retail", "name", "Retailers",
                "members", Map.of("m1", member("m1", "Ravi Kumar", "+919800000002"))));
        // The settings screen is built first so the React instance has a current context that
        // ReactActivityModule can be taken from.
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();
        ((App) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(ReactActivityModule.class).editGroup("Retailers", "g-retail", new PromiseImpl());
        // editGroup starts the members screen through the application, and that recorded intent is
        // replayed here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GroupMembersActivity activity = Robolectric.buildActivity(GroupMembersActivity.class, intent).setup().get();

        // The title comes from the name passed to editGroup ("Retailers"), not from the
        // beginActivity defaults used in the other tests.
        assertEquals("Retailers", activity.<Toolbar>findViewById(R.id.toolbar).getTitle().toString());
        waitFor(() -> rows(activity, R.id.recycler_member_list) == 1);
    }

    @Test
    public void joinRequestsAreAcceptedAndDenied() {
        signIn("u-jr", "c-jr", "Asha Textiles");
        // Both requests are keyed by the requesting company id and sit under the signed-in company
        // c-jr.
        DatabaseBackend.set("connect-channel-requests/c-jr", Map.of(
                "c-a", Map.of("channelId", "ch-1", "channelCompanyId", "c-a", "companyName", "Anil Stores",
                        "userName", "Anil", "phones", List.of("+919800000004")),
                "c-b", Map.of("channelId", "ch-1", "channelCompanyId", "c-b", "companyName", "Bina Traders",
                        "userName", "Bina", "phones", List.of("+919800000005"))));
        GroupMembersActivity activity = open("resellers", "RESELLER");
        activity.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        waitFor(() -> rows(activity, R.id.recycler_requests) == 2);

        // This relies on Anil's request (c-a) being at position 0.
        row(activity, R.id.recycler_requests, 0).itemView.findViewById(R.id.text_accept).performClick();
        waitFor(() -> DatabaseBackend.get("connect-channel-requests/c-jr/c-a") == null);
        @SuppressWarnings("unchecked")
        Map<String, Object> joined = (Map<String, Object>) DatabaseBackend.get("connect-resell-group/c-jr/members");
        assertEquals("Anil Stores", ((Map<?, ?>) joined.values().iterator().next()).get("name"));
        // The accepted request leaves the list, so only Bina's row remains at position 0.
        waitFor(() -> rows(activity, R.id.recycler_requests) == 1);

        row(activity, R.id.recycler_requests, 0).itemView.findViewById(R.id.text_reject).performClick();
        waitFor(() -> DatabaseBackend.get("connect-channel-requests/c-jr/c-b") == null);
        // joined is the map read before the denial. The next line reads the backend again to show
        // that denying added no member.
        assertEquals(1, joined.size());
        assertEquals(1, ((Map<?, ?>) DatabaseBackend.get("connect-resell-group/c-jr/members")).size());
    }

    @Test
    public void requestAnsweredElsewhereShowsTheRefusalAndStays() {
        signIn("u-jx", "c-jx", "Asha Textiles");
        DatabaseBackend.set("connect-channel-requests/c-jx/c-a", Map.of("channelId", "ch-1", "channelCompanyId", "c-a",
                "companyName", "Anil Stores", "userName", "Anil"));
        GroupMembersActivity activity = open("resellers", "RESELLER");
        activity.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        waitFor(() -> rows(activity, R.id.recycler_requests) == 1);
        // The request is deleted after its row is shown, as if it had been answered elsewhere, so
        // the accept below targets a request that no longer exists.
        DatabaseBackend.set("connect-channel-requests/c-jx/c-a", null);

        row(activity, R.id.recycler_requests, 0).itemView.findViewById(R.id.text_accept).performClick();
        String refused = activity.getString(R.string.something_went_wrong);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The refused row stays in the list, and no resell group is created for the company.
        assertEquals(1, rows(activity, R.id.recycler_requests));
        assertNull(DatabaseBackend.get("connect-resell-group/c-jx"));
    }

    @Test
    public void catalogueIsPublishedToResellersAndUnpublished() {
        signIn("u-cp", "c-cp", "Asha Textiles");
        // The catalogue is seeded both as its own node and in the company's catalogue index.
        DatabaseBackend.set("catalogues/cat-cp", Map.of("id", "cat-cp", "title", "Silk sarees",
                "belongsToCompanyId", "c-cp", "timestamp_updated", 1L));
        DatabaseBackend.set("companies/c-cp/catalogues/cat-cp", true);
        DatabaseBackend.set("company-experiments/c-cp/resellerGroupCreationAllowed", true);
        GroupMembersActivity activity = open("resellers", "RESELLER");
        // Tab index 2 is the catalogues tab of the reseller group.
        activity.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(2);
        waitFor(() -> rows(activity, R.id.recycler_catalogues) == 1);

        // One button does both jobs: after publishing its text becomes "unpublish", and the same
        // click removes the published entry.
        row(activity, R.id.recycler_catalogues, 0).itemView.findViewById(R.id.button_publish_changes).performClick();
        waitFor(() -> DatabaseBackend.get("connect-published-catalogues/c-cp/cat-cp") != null);
        waitFor(() -> activity.getString(R.string.unpublish).equals(((TextView) row(activity, R.id.recycler_catalogues, 0)
                .itemView.findViewById(R.id.button_publish_changes)).getText().toString()));

        row(activity, R.id.recycler_catalogues, 0).itemView.findViewById(R.id.button_publish_changes).performClick();
        waitFor(() -> DatabaseBackend.get("connect-published-catalogues/c-cp/cat-cp") == null);
    }
}
