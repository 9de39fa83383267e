/*
 * Drives the store home page end to end under Robolectric: each test seeds records with
 * DatabaseBackend, signs in as a company owner, opens the page through the React module's navigate
 * call, then taps views and checks either the screen or the records written back. The helpers must
 * run in order: company sets up the sign-in and catalogues, then open sets the store field that
 * menuRow, dialog and the tests read. Waits poll through waitFor until an asynchronous fetch or
 * write shows, and the main looper is idled by hand wherever views must be laid out or animations
 * must advance.
 */
package co.lanritra.app.modules.storehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.models.user_store.UserStoreDashboardModelResponse;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.privacysettings.PrivacySettingsActivity;
import co.lanritra.app.network.Resource;
import co.lanritra.app.reactmodules.ReactActivityModule;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.standin.DatabaseBackend;

/**
 * The store (company website) page, as the React settings screen opens it
 * (ReactActivity.navigate("StoreHomePageActivity")), with the stand-in server doing the store's
 * work on its data.
 */
public class StoreHomePageActivityTest extends AppTestCase {

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), used to date visitor opens, orders and plan
     * expiry relative to now.
     */
    private static final long DAY = 86_400_000L;

    /**
     * Cast to App in open to reach the React host, so the test application must be that class.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String companyId;
    /**
     * The activity under test, assigned only by open; every test reads it afterwards.
     */
    private StoreHomePageActivity store;

    /** Signs in as the owner of a company with the given catalogues (id, title pairs). */
    private void company(String id, String... catalogues) {
        // Catalogues come as id, title pairs, so an odd count fails at catalogues[i + 1]; for
        // example ("c-n1", "n1-sarees", "Summer Sarees") writes
        // companies/c-n1/catalogues/n1-sarees = true plus the catalogue record.
        companyId = id;
        signIn("u-" + id, id, "Asha Textiles");
        for (int i = 0; i < catalogues.length; i += 2) {
            DatabaseBackend.set("companies/" + id + "/catalogues/" + catalogues[i], true);
            DatabaseBackend.set("catalogues/" + catalogues[i], Map.of("id", catalogues[i], "title", catalogues[i + 1]));
        }
    }

    /** Opens the store page from the React settings screen, with the website's domain if given. */
    private void open(String domain) {
        // The settings activity is set up first, as the screen the navigate call comes from,
        // before the module is read from the host's current React context.
        Robolectric.buildActivity(ReactSettingsActivity.class).setup();
        ReactActivityModule module = ((App) app).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(ReactActivityModule.class);
        WritableMap data = Arguments.createMap();
        if (domain != null) {
            data.putString("domainName", domain);
        }
        // Passing the map without domainName is how a company with no website is opened.
        module.navigate("StoreHomePageActivity", data);
        // The intent the module started is checked for its target and then reused, so its extras
        // such as the domain reach the store activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreHomePageActivity.class.getName(), started.getComponent().getClassName());
        store = Robolectric.buildActivity(StoreHomePageActivity.class, started).setup().get();
    }

    /** The menu's entry with the title, scrolled into view. */
    private View menuRow(int title) {
        // Rows off screen have no view holder, so each position is scrolled to and the looper
        // idled before its holder is read.
        RecyclerView menu = store.binding.recyclerStore;
        String text = store.getString(title);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = menu.findViewHolderForAdapterPosition(i).itemView;
            if (text.contentEquals(((TextView) row.findViewById(R.id.text_title)).getText())) {
                return row;
            }
        }
        // Reached only after every adapter position was bound and none had the title's text.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void dashboardShowsTheVisitorsAndOrdersOfEachPeriod() {
        // The only seeded company here has one catalogue, published at the end of setup, which the
        // subtitle check expects as "1".
        company("c-n1", "n1-sarees", "Summer Sarees");
        long now = System.currentTimeMillis();
        DatabaseBackend.set("companies/c-n1/showcases/n1-show", true);
        // Visitor opens sit at now, three days back (marked read) and twenty days back, so each
        // longer period takes in one more visitor.
        DatabaseBackend.set("showcase-visitor-open/n1-show/v-today/o1", Map.of("timestamp_created", now));
        DatabaseBackend.set("showcase-visitor-open/n1-show/v-week/o1", Map.of("timestamp_created", now - 3 * DAY, "read", true));
        DatabaseBackend.set("showcase-visitor-open/n1-show/v-month/o1", Map.of("timestamp_created", now - 20 * DAY));
        DatabaseBackend.set("orders/n1-order", Map.of("catalogue_id", "n1-sarees", "timestamp", now - 3 * DAY));
        DatabaseBackend.set("store-homepage-catalogues/c-n1/n1-sarees", true);
        open(null);

        // The published catalogues' count shows under the Catalogues entry.
        waitFor(() -> "1".contentEquals(((TextView) menuRow(R.string.catalogues_text).findViewById(R.id.text_subtitle)).getText()));

        // Rows are indexed by the duration's ordinal, each holding visitors, unread visitors and
        // orders: {1,1,0} counts only today's unread visitor, and the order is three days old;
        // {2,1,1} adds the read visitor and the order; {3,2,1} adds the unread twenty-day visitor.
        long[][] expected = {{1, 1, 0}, {2, 1, 1}, {3, 2, 1}};
        for (DashboardDuration duration : DashboardDuration.values()) {
            store.viewModel.fetchDashboardData(duration, store);
            long[] figures = expected[duration.ordinal()];
            // The LiveData can still hold the previous period's answer, so the wait is on SUCCESS
            // with this period's visitor count and not on any value.
            waitFor(() -> {
                Resource<UserStoreDashboardModelResponse> shown = store.viewModel.getDashboardData().getValue().peekContent();
                return shown.getStatus() == Resource.Status.SUCCESS && shown.getData().getVisitors() == figures[0];
            });
            UserStoreDashboardModelResponse shown = store.viewModel.getDashboardData().getValue().peekContent().getData();
            assertEquals(figures[1], shown.getUnreadVisitors());
            assertEquals(figures[2], shown.getOrders());
            // The fetch also records the chosen period in StoreProvider, checked here for each
            // duration.
            assertEquals(duration, StoreProvider.getUserSelectedDuration());
        }
    }

    @Test
    public void cataloguesArePublishedAndUnpublished() {
        company("c-n2", "n2-sarees", "Summer Sarees", "n2-shawls", "Winter Shawls", "n2-kurtas", "Cotton Kurtas");
        DatabaseBackend.set("companies/c-n2/domain", "asha.example");
        open("asha.example");

        // With its website's domain, the page opens on the catalogues still to publish.
        DialogFragment publish = (DialogFragment) store.getSupportFragmentManager().findFragmentByTag("StorePublishCatalogueDialogFragment");
        RecyclerView unpublished = publish.requireView().findViewById(R.id.recycler_unpublished_catalogues);
        // All three catalogues start unpublished; the assertions below show rows 0 and 2 as Cotton
        // Kurtas and Winter Shawls, with Summer Sarees between them left unticked.
        waitFor(() -> unpublished.getChildCount() >= 3);
        unpublished.getChildAt(0).performClick();
        unpublished.getChildAt(2).performClick();
        publish.requireView().findViewById(R.id.text_publish).performClick();
        waitFor(() -> DatabaseBackend.get("store-homepage-catalogues/c-n2/n2-kurtas") != null);
        assertEquals(Boolean.TRUE, DatabaseBackend.get("store-homepage-catalogues/c-n2/n2-shawls"));
        assertNull(DatabaseBackend.get("store-homepage-catalogues/c-n2/n2-sarees"));

        // The Catalogues entry opens the sheet whose first action lists the published ones.
        publish.dismiss();
        menuRow(R.string.catalogues_text).performClick();
        store.binding.publishCatalogue.performClick();
        DialogFragment sheet = dialog("FragmentStorePublishBottomSheet");
        RecyclerView published = sheet.requireView().findViewById(R.id.recycler_published_catalogues);
        // Once the sheet's own fetch and its next page have answered (the loader row is gone): an
        // answer after the unpublish would list the row again.
        View loading = sheet.requireView().findViewById(R.id.progress_bar);
        waitFor(() -> loading.getVisibility() == View.GONE && rowTitled(published, "Winter Shawls") != null
                && published.getAdapter().getItemCount() == 2);
        rowTitled(published, "Winter Shawls").findViewById(R.id.text_unpublish).performClick();
        waitFor(() -> DatabaseBackend.get("store-homepage-catalogues/c-n2/n2-shawls") == null);
        // The row leaves the list once its removal animation has run.
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)),
                () -> rowTitled(published, "Winter Shawls") == null);
        // Unpublishing one catalogue leaves the other published.
        assertEquals(Boolean.TRUE, DatabaseBackend.get("store-homepage-catalogues/c-n2/n2-kurtas"));
    }

    @Test
    public void publishedCataloguesAreRearranged() {
        company("c-n2r", "r-sarees", "Summer Sarees", "r-shawls", "Winter Shawls", "r-kurtas", "Cotton Kurtas");
        String[] order = {"r-sarees", "r-shawls", "r-kurtas"};
        for (int i = 0; i < order.length; i++) {
            DatabaseBackend.set("store-homepage-catalogues/c-n2r/" + order[i], true);
            // Positions are stored as longs 0, 1, 2, giving the sheet the starting order sarees,
            // shawls, kurtas.
            DatabaseBackend.set("store-homepage-catalogue-meta/c-n2r/" + order[i],
                    Map.of("datePublished", "2024-01-0" + (i + 1) + "T00:00:00.000Z", "position", (long) i));
        }
        open(null);

        store.binding.rearrange.performClick();
        DialogFragment sheet = dialog("FragmentStoreRearrangeBottomSheet");
        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_rearrange);
        waitFor(() -> list.getChildCount() == 3);
        // A long press on the first row, then a drag below the second.
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the press for a second of looper time lets the long press fire and start the
        // drag before any move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float step = first.getHeight() / 4f;
        // Eight moves of a quarter row height each carry the touch two row heights down from the
        // first row's centre, idling after each so the drag can reorder rows as it goes.
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y + i * step, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y + 8 * step, 0));
        sheet.requireView().findViewById(R.id.text_save).performClick();

        // Positions come back as Long, so Long.valueOf(0) is compared; an Integer 0 would never
        // equal the stored value.
        waitFor(() -> Long.valueOf(0).equals(DatabaseBackend.get("store-homepage-catalogue-meta/c-n2r/r-shawls/position")));
        // The drag only swaps the first two rows: sarees goes to 1 and kurtas keeps 2.
        assertEquals(1L, DatabaseBackend.get("store-homepage-catalogue-meta/c-n2r/r-sarees/position"));
        assertEquals(2L, DatabaseBackend.get("store-homepage-catalogue-meta/c-n2r/r-kurtas/position"));
    }

    @Test
    public void websiteIsSharedAndItsDomainSetUpOpens() {
        company("c-n3");
        DatabaseBackend.set("companies/c-n3/domain", "asha.example");
        open("asha.example");
        assertEquals("asha.example", store.binding.textLink.getText().toString());

        store.binding.textPreview.performClick();
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals("https://asha.example", preview.getDataString());

        // The share popup shows the link the server has for the company, and hands it on.
        store.binding.textShare.performClick();
        // The popup opens before the link arrives; the content container turning visible marks
        // that the server's answer has been shown.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing()
                && shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.linear_content_container).getVisibility() == View.VISIBLE);
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("asha.example", ((TextView) popup.findViewById(R.id.text_link)).getText().toString());
        popup.findViewById(R.id.whatsapp_share).performClick();
        Intent whatsApp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        // The share intent is pinned to one app's package rather than going through a chooser.
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("https://asha.example", whatsApp.getStringExtra(Intent.EXTRA_TEXT));

        menuRow(R.string.edit_domain).performClick();
        Intent domains = shadowOf(app).getNextStartedActivity();
        assertEquals(ReactSettingsActivity.class.getName(), domains.getComponent().getClassName());
        // Domain editing happens in the React settings activity, chosen through the openScreen
        // extra.
        assertEquals("ManageDomainNamesScreen", domains.getStringExtra("openScreen"));
    }

    @Test
    public void publishingWithNoCatalogueTickedSendsNothing() {
        company("c-n2e", "e-sarees", "Summer Sarees");
        DatabaseBackend.set("companies/c-n2e/domain", "asha.example");
        open("asha.example");
        DialogFragment publish = dialog("StorePublishCatalogueDialogFragment");
        RecyclerView unpublished = publish.requireView().findViewById(R.id.recycler_unpublished_catalogues);
        waitFor(() -> rowTitled(unpublished, "Summer Sarees") != null);

        publish.requireView().findViewById(R.id.text_publish).performClick();
        // Publishing with nothing ticked only shows the toast and writes nothing under the
        // company's node.
        waitFor(() -> store.getString(R.string.select_catalogues_publish).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DatabaseBackend.get("store-homepage-catalogues/c-n2e"));
        // The unticked row stays in the list after the refused publish.
        assertNotNull(rowTitled(unpublished, "Summer Sarees"));
    }

    @Test
    public void cataloguePrivacyOpensOnlyOnAPlanWithIt() {
        company("c-n3p");
        open(null);

        // Without the privacy module, the upgrade is offered instead.
        loadPlan();
        menuRow(R.string.catalogue_privacy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The upgrade dialog lives in the platform fragment manager, not the support one, under an
        // empty tag.
        android.app.Fragment upgrade = store.getFragmentManager().findFragmentByTag("");
        assertTrue(upgrade instanceof DialogUpgradeToPremium);
        assertEquals("PRIVACY_MODULE", upgrade.getArguments().getString("FEATURE"));
        // Offering the upgrade starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The paid record runs from now to one day ahead, so the plan it grants is in force when
        // the plan is loaded again.
        DatabaseBackend.set("paid-companies-meta/c-n3p", Map.of("planType", "PLATINUM",
                "startTime", System.currentTimeMillis(), "expiryTime", System.currentTimeMillis() + DAY));
        // Loaded again until it shows: a load the page started before the purchase may answer last,
        // also while the row is looked up, so the row is clicked right after the check.
        View[] privacy = new View[1];
        waitFor(() -> {
            loadPlan();
            privacy[0] = menuRow(R.string.catalogue_privacy);
            return FeaturesAccessManager.getInstance().isFeatureAllowed(CurrentPlanModel.FEATURES.PRIVACY_MODULE.name());
        });
        privacy[0].performClick();
        assertEquals(PrivacySettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** The company's plan, loaded as the app does when it starts. */
    private static void loadPlan() {
        // The flag is an AtomicBoolean because the lambda needs an effectively final holder it can
        // set, and so that a write from another thread is seen by the waiting loop.
        AtomicBoolean loaded = new AtomicBoolean();
        // The always callback runs on success and on failure alike, so this only waits for the
        // load to finish, whatever its outcome.
        FeaturesAccessManager.getInstance().refreshCache().always((state, plan, error) -> loaded.set(true));
        waitFor(loaded::get);
    }

    @Test
    public void websiteWithoutALinkClosesTheSharePopup() {
        company("c-n3e");
        open(null);
        // With no domain, the link shows the setup prompt instead.
        assertEquals(store.getString(R.string.setup_your_store_website), store.binding.textLink.getText().toString());

        store.binding.textShare.performClick();
        waitFor(() -> store.getString(R.string.something_went_wrong_please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // Without a link to show, the popup is closed again after the error toast.
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    private DialogFragment dialog(String tag) {
        // Dialogs are committed asynchronously, so the tag is polled before the cast; a fragment
        // that isn't a DialogFragment fails with ClassCastException.
        waitFor(() -> store.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) store.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Only attached children are searched, so a row scrolled out of view or not yet bound gives
     * null.
     */
    private static View rowTitled(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_title);
            // Children without a text_title view, such as a loader row, are skipped instead of
            // failing.
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
