/*
 * Drives the catalogue visitor screens through the app's own navigation under Robolectric,
 * checking the visitor list, its tags, the visitor detail, blocking, product popularity, the
 * simulated live visitor and the upgrade offered without a plan. Each test first calls
 * sellerWithCatalogueLink, which resets DataManager, signs in as UID of COMPANY, writes the
 * catalogue, its products and its showcase into DatabaseBackend, and waits until
 * FeaturesAccessManager has loaded the plan. visit then adds one visit under that showcase id in a
 * single update. openVisitors reaches the visitors screen by clicking the catalogue screen's bar,
 * so the screen gets the intent the app builds. rows, clickTag and productsShown read only the
 * rows a RecyclerView has laid out, so every check polls with waitFor until the loads land.
 */
package co.lanritra.app.modules.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.DataManager;
import co.lanritra.app.R;
import co.lanritra.app.VisitorsDetailActivity;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.productinterest.ProductAnalyticsActivity;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.standin.DatabaseBackend;

/** The visitors of a catalogue, opened from the catalogue's screen as its visitors bar opens them. */
public class VisitorAnalyticsActivityTest extends AppTestCase {

    /**
     * The one user and company every seller here is built on; every path sellerWithCatalogueLink
     * and the block test write for the company is keyed by COMPANY.
     */
    public static final String UID = "u-vis", COMPANY = "c-vis";

    /**
     * A signed-in seller on the given plan, with a catalogue of products shared as a link
     * (showcase), as the link's creation leaves them.
     */
    public static void sellerWithCatalogueLink(String planType, String catalogueId, String showcaseId, String... productIds) {
        DataManager.reset("test");
        signIn(UID, COMPANY, "Asha Textiles");
        Map<String, Object> productList = new HashMap<>();
        // Positions count down from the number of products, so the first id passed ranks highest:
        // for p1, p2, p3, p4 the list holds p1=4, p2=3, p3=2, p4=1.
        long position = productIds.length;
        for (String productId : productIds) {
            // Each product points back at the catalogue and the company and shares the catalogue's
            // fixed timestamp_updated.
            DatabaseBackend.set("products/" + productId, Map.of("id", productId, "name", "Saree " + productId,
                    "price", 200, "belongsToCatalogueId", catalogueId, "belongsToCompanyId", COMPANY,
                    "timestamp_updated", 1700000000000L));
            productList.put(productId, position--);
        }
        // productList is the id-to-position map built above, so the catalogue lists exactly the
        // products just written.
        DatabaseBackend.set("catalogues/" + catalogueId, Map.of("id", catalogueId, "title", "Sarees",
                "belongsToCompanyId", COMPANY, "belongsToUserId", UID, "productList", productList,
                "timestamp_updated", 1700000000000L));
        DatabaseBackend.set("companies/" + COMPANY + "/catalogues/" + catalogueId, true);
        // The showcase links to the catalogue through a map of catalogue id to true, and its slug
        // joins companySlug, catalogueSlug and randomSlug, with the showcase id as randomSlug.
        DatabaseBackend.set("showcases/" + showcaseId, Map.of("id", showcaseId, "catalogueId", Map.of(catalogueId, true),
                "sentByUserId", UID, "sentByCompanyId", COMPANY, "slug", "asha/sarees/" + showcaseId,
                "companySlug", "asha", "catalogueSlug", "sarees", "randomSlug", showcaseId));
        // Maps the same slug path back to the showcase id, matching the slug stored on the
        // showcase.
        DatabaseBackend.set("domainMap/asha/sarees/" + showcaseId, showcaseId);
        // Records this showcase as the catalogue's default_showcase and keeps its slug under the
        // showcase's own key.
        DatabaseBackend.set("company-catalogue-showcase/" + COMPANY + "/" + catalogueId,
                Map.of("default_showcase", showcaseId, showcaseId, Map.of("slug", "asha/sarees/" + showcaseId)));
        // A null plan type writes no paid-companies-meta record at all, which is how the free-plan
        // test sets up a company with no plan.
        if (planType != null) {
            // The plan starts now and expires 86,400,000 ms (one day) later, so it stays active
            // for the whole test.
            DatabaseBackend.set("paid-companies-meta/" + COMPANY, Map.of("planType", planType,
                    "startTime", System.currentTimeMillis(), "expiryTime", System.currentTimeMillis() + 86_400_000L));
        }
        AtomicBoolean loaded = new AtomicBoolean();
        // refreshCache loads asynchronously; always runs its callback whether the load resolved or
        // failed, so the wait below ends either way, and screens opened afterwards see the plan
        // already cached.
        FeaturesAccessManager.getInstance().refreshCache().always((state, plan, error) -> loaded.set(true));
        waitFor(loaded::get);
    }

    /**
     * One visit of the catalogue's link as the catalogue page leaves it in the database: the
     * visitor's record, the open with its time on the page, the products looked at (each for an
     * equal share of that time, with its viewing event) and, while the visitor is still on the
     * page, the online mark.
     */
    public static void visit(String showcaseId, String visitorId, Map<String, Object> visitor, String openId, long secondsOnPage,
                      boolean stillOnPage, String... productsSeen) {
        // The open is dated secondsOnPage before now, so a 200 s visit opened 200,000 ms ago;
        // every timestamp of this visit uses this one value.
        long opened = System.currentTimeMillis() - secondsOnPage * 1000;
        // The caller's map may be immutable (as Map.of is), so it is copied before the id is
        // added.
        Map<String, Object> record = new HashMap<>(visitor);
        record.put("id", visitorId);
        // All paths of the visit are gathered here and written in one update at the end, so the
        // screens never read half a visit.
        Map<String, Object> updates = new HashMap<>();
        updates.put("visitors/" + visitorId, record);
        // Opens, seen products and the online mark all nest under showcase id then visitor id.
        String visitorPath = showcaseId + "/" + visitorId;
        // total_view_time is in seconds, and read false leaves the open unread.
        updates.put("showcase-visitor-open/" + visitorPath + "/" + openId,
                Map.of("timestamp_created", opened, "total_view_time", secondsOnPage, "read", false));
        // The visitor's last open and the showcase's last visitor time both point at this open.
        updates.put("showcase-visitor-open/" + visitorPath + "/last_open_timestamp", opened);
        updates.put("showcase-visitor-open/" + visitorPath + "/last_open_id", openId);
        updates.put("showcase-visitor-open/" + showcaseId + "/last_visitor_timestamp", opened);
        // The opened event's id is the open id plus "-opened", so it cannot clash with a product
        // event, whose id is the open id plus the product id.
        putEvent(updates, showcaseId, visitorId, openId, openId + "-opened", "opened", opened, Map.of("latest_timestamp", opened));
        for (String productId : productsSeen) {
            updates.put("showcase-visitor-seen/" + visitorPath + "/" + productId, opened);
            // viewing_since splits the time on page evenly by integer division: 200 s over three
            // products gives 66 each, the 2 s remainder dropped, and 60 s over two gives the 30
            // each that the popularity test shows as "30s". With no products the loop never runs,
            // so there is no division by zero.
            putEvent(updates, showcaseId, visitorId, openId, openId + "-" + productId, "viewing_now_product", opened,
                    Map.of("productId", productId, "viewing_since", secondsOnPage / productsSeen.length, "latest_timestamp", opened));
        }
        // Only a visitor still on the page gets the online mark, which is what the list test
        // expects to show text_live.
        if (stillOnPage) {
            updates.put("online-showcase-visitors/" + visitorPath + "/" + openId, true);
        }
        // The empty path updates from the root, so each key above is a full path.
        DatabaseBackend.update("", updates);
    }

    /**
     * Every event of a visit is stored under showcase then visitor, keyed by its own id, and
     * open_event_id ties it back to its open.
     */
    private static void putEvent(Map<String, Object> updates, String showcaseId, String visitorId, String openId, String eventId,
                                 String type, long timestamp, Map<String, ?> detail) {
        updates.put("showcase-visitor-events/" + showcaseId + "/" + visitorId + "/" + eventId, Map.of("id", eventId,
                "event_type", type, "showcaseId", showcaseId, "visitorId", visitorId, "open_event_id", openId,
                "timestamp_created", timestamp, "detail", detail));
    }

    /** Opens the catalogue's screen and, from its visitors bar, the visitors screen. */
    static VisitorAnalyticsActivity openVisitors(String catalogueId) {
        Intent catalogueIntent = new Intent(RuntimeEnvironment.getApplication(), CatalogueDetailActivity.class);
        catalogueIntent.putExtra("catalogue_id", catalogueId);
        CatalogueDetailActivity catalogueScreen = Robolectric.buildActivity(CatalogueDetailActivity.class, catalogueIntent).setup().get();
        View visitorsBar = catalogueScreen.findViewById(R.id.bar1);
        // The catalogue screen sets the bar's click listener only once it has loaded, so clicking
        // earlier would start nothing.
        waitFor(visitorsBar::hasOnClickListeners);
        visitorsBar.performClick();
        // Takes the intent the catalogue screen started, so the visitors screen opens with the
        // same extras the app passes.
        Intent intent = shadowOf(catalogueScreen).getNextStartedActivity();
        return Robolectric.buildActivity(VisitorAnalyticsActivity.class, intent).setup().get();
    }

    /** The visitor rows shown, by name, once their data has loaded. */
    static Map<String, View> rows(VisitorAnalyticsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_visitors);
        Map<String, View> rows = new HashMap<>();
        // While the list is missing or hidden (as without a plan behind a paid tag) no rows are
        // returned, so a waitFor on rows keeps polling.
        if (list == null || list.getVisibility() != View.VISIBLE) {
            return rows;
        }
        // Only laid-out children are read, so a visitor scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.text_visitor_name)).getText().toString();
            // A row whose name has not been bound yet is left out, so waiting on a name waits for
            // binding too.
            if (!name.isEmpty()) {
                rows.put(name, row);
            }
        }
        return rows;
    }

    /**
     * Matches a tag by its displayed text against the given string resource and clicks the first
     * match.
     */
    static void clickTag(VisitorAnalyticsActivity activity, int tagName) {
        RecyclerView tags = activity.findViewById(R.id.recycler_visitors_tags);
        String name = activity.getString(tagName);
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView text = tags.getChildAt(i).findViewById(R.id.text_visitor_tag);
            if (text != null && name.equals(text.getText().toString())) {
                tags.getChildAt(i).performClick();
                return;
            }
        }
        // Throws if no tag with that text is laid out, so a missing tag fails the test.
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void visitorsAreListedWithTheLiveOneMarkedAndFilteredByTag() {
        sellerWithCatalogueLink("PREMIUM", "cat-i1", "s-i1", "p1", "p2", "p3", "p4");
        // This visitor stays 200 s, looks at three of the four products and is still on the page.
        visit("s-i1", "v-meera", Map.of("name", "Meera", "phone", "+919811111111"), "o-1", 200, true, "p1", "p2", "p3");
        // An empty visitor map gives no name or phone, and with no products seen this visit writes
        // only the open.
        visit("s-i1", "v-anon", Map.of(), "o-2", 5, false);

        VisitorAnalyticsActivity activity = openVisitors("cat-i1");
        // A visitor with no name is listed under the Someone string, so the wait is keyed on that
        // text.
        waitFor(() -> rows(activity).keySet().containsAll(List.of("Meera", activity.getString(R.string.Someone))));
        Map<String, View> rows = rows(activity);
        assertEquals(View.VISIBLE, rows.get("Meera").findViewById(R.id.text_live).getVisibility());
        assertEquals(View.GONE, rows.get(activity.getString(R.string.Someone)).findViewById(R.id.text_live).getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The title counts the listed visitors, singular for one and plural otherwise, with the
        // catalogue title as subtitle.
        assertEquals("2 Visitors", String.valueOf(toolbar.getTitle()));
        assertEquals("Sarees", String.valueOf(toolbar.getSubtitle()));

        // The hot tag keeps only the first visitor, and the title count follows the filter.
        clickTag(activity, R.string.hot);
        waitFor(() -> rows(activity).size() == 1);
        assertTrue(rows(activity).containsKey("Meera"));
        assertEquals("1 Visitor", String.valueOf(toolbar.getTitle()));
    }

    @Test
    public void showContactsAsksForTheContactsPermissionAndNamesVisitorsAfterTheirContacts() {
        sellerWithCatalogueLink("PREMIUM", "cat-i7", "s-i7", "p71");
        visit("s-i7", "v-meera7", Map.of("name", "Meera", "phone", "+919811111111"), "o-71", 20, false, "p71");
        // Registered under the contacts authority, so the screen's contact lookups reach
        // DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        VisitorAnalyticsActivity activity = openVisitors("cat-i7");
        waitFor(() -> rows(activity).containsKey("Meera"));

        View showContacts = activity.findViewById(R.id.text_show_contacts);
        assertEquals(View.VISIBLE, showContacts.getVisibility());
        showContacts.performClick();
        // Clicking only asks for the permission; nothing is read until the result comes back.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_CONTACTS), List.of(asked.requestedPermissions));
        // The permission is granted before the result is delivered, because DeviceContacts checks
        // it on each query and would throw otherwise.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the visitor's row is renamed to the matching contact's name and the
        // show-contacts button hides.
        waitFor(() -> rows(activity).containsKey("Meera Sharma"));
        waitFor(() -> showContacts.getVisibility() == View.GONE);
    }

    /** The phone's contacts, with Meera's number: readable only with the contacts permission, as on a device. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Returns one row holding the contact name only when the path's last segment equals the
         * visitor's number, and an empty cursor for any other number. The row has a single value,
         * so MatrixCursor accepts it only for a one-column projection.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Throws SecurityException unless READ_CONTACTS is held, which is why the test grants
            // it before delivering the permission result.
            getContext().enforceCallingOrSelfPermission(Manifest.permission.READ_CONTACTS, "contacts");
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("+919811111111".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{"Meera Sharma"});
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as started; the writes below do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void aVisitorsDetailShowsProductsSeenAndTimeSpentAndCallsOrMessagesThem() {
        sellerWithCatalogueLink("PREMIUM", "cat-i2", "s-i2", "p21", "p22", "p23");
        // 200 s over two products, so the detail shows both and a total of 200 s.
        visit("s-i2", "v-ravi", Map.of("name", "Ravi", "phone", "+919822222222"), "o-21", 200, false, "p21", "p22");
        VisitorAnalyticsActivity list = openVisitors("cat-i2");
        waitFor(() -> rows(list).containsKey("Ravi"));

        rows(list).get("Ravi").performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VisitorsDetailActivity.class.getName(), intent.getComponent().getClassName());
        VisitorsDetailActivity detail = Robolectric.buildActivity(VisitorsDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.linear_opens_container).getVisibility() == View.VISIBLE
                && productsShown(detail).size() == 2);
        assertTrue(productsShown(detail).containsAll(List.of("Saree p21", "Saree p22")));
        // The total time is shown as minutes and seconds, so 200 s reads 3:20.
        assertEquals("3:20", ((TextView) detail.findViewById(R.id.total_view_time)).getText().toString());
        assertEquals("Ravi", ((TextView) detail.findViewById(R.id.customer_name)).getText().toString());

        // With CALL_PHONE granted, the call button starts a direct call rather than a dial screen.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.call_button).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919822222222", call.getDataString());

        detail.findViewById(R.id.text_button).performClick();
        Intent message = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, message.getAction());
        // The message link carries the visitor's number without its leading plus.
        assertTrue(message.getDataString(), message.getDataString().startsWith("https://api.whatsapp.com/send?phone=919822222222"));
    }

    @Test
    public void aVisitorIsBlockedAndUnblocked() {
        sellerWithCatalogueLink("PREMIUM", "cat-i3", "s-i3", "p31");
        visit("s-i3", "v-spam", Map.of("name", "Spammer", "phone", "+919833333333"), "o-31", 20, false, "p31");
        VisitorAnalyticsActivity activity = openVisitors("cat-i3");
        waitFor(() -> rows(activity).containsKey("Spammer"));
        TextView block = rows(activity).get("Spammer").findViewById(R.id.text_block);
        assertEquals("Block", block.getText().toString());

        // Blocking stores true under catalogue-phone-blocked, keyed by catalogue id then phone;
        // unblocking below removes that value, so the wait is for null.
        block.performClick();
        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get("catalogue-phone-blocked/cat-i3/+919833333333")));
        assertEquals("BLOCKED PHONE +919833333333", ShadowToast.getTextOfLatestToast());
        // The row's label flips to Unblock once the block is stored, and back to Block after the
        // unblock.
        waitFor(() -> "Unblock".equals(((TextView) rows(activity).get("Spammer").findViewById(R.id.text_block)).getText().toString()));

        rows(activity).get("Spammer").findViewById(R.id.text_block).performClick();
        waitFor(() -> DatabaseBackend.get("catalogue-phone-blocked/cat-i3/+919833333333") == null);
        assertEquals("UNBLOCKED PHONE +919833333333", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Block".equals(((TextView) rows(activity).get("Spammer").findViewById(R.id.text_block)).getText().toString()));
    }

    @Test
    public void productPopularityShowsTheMostViewedProductsAndWhoLookedAtThem() {
        sellerWithCatalogueLink("PREMIUM", "cat-i4", "s-i4", "p41", "p42", "p43");
        // Two visitors: p42 is seen by both and p43 by one, while p41 is seen by no one.
        visit("s-i4", "v-asha", Map.of("name", "Asha", "phone", "+919844444444"), "o-41", 60, false, "p42", "p43");
        visit("s-i4", "v-lata", Map.of("name", "Lata", "phone", "+919855555555"), "o-42", 30, false, "p42");
        VisitorAnalyticsActivity visitors = openVisitors("cat-i4");

        Toolbar toolbar = visitors.findViewById(R.id.toolbar);
        // The menu item's action view first opens a tooltip popup, and only its try-now button
        // starts product analytics.
        toolbar.getMenu().findItem(R.id.action_product_analytics).getActionView().performClick();
        PopupWindow tooltip = shadowOf(visitors.getApplication()).getLatestPopupWindow();
        tooltip.getContentView().findViewById(R.id.text_try_now).performClick();
        Intent intent = shadowOf(visitors).getNextStartedActivity();
        assertEquals(ProductAnalyticsActivity.class.getName(), intent.getComponent().getClassName());

        ProductAnalyticsActivity popularity = Robolectric.buildActivity(ProductAnalyticsActivity.class, intent).setup().get();
        RecyclerView products = popularity.findViewById(R.id.recycler_product_interest);
        // All three products are listed, p41 too, ordered by the number of people who viewed them.
        waitFor(() -> products.getChildCount() >= 3);
        assertEquals("Saree p42", text(products.getChildAt(0), R.id.text_product_name));
        assertEquals("2", text(products.getChildAt(0), R.id.text_total_people_viewed));
        assertEquals("Saree p43", text(products.getChildAt(1), R.id.text_product_name));

        // Clicking a product row loads the people who looked at it into the second list.
        products.getChildAt(0).findViewById(R.id.card_product_interest_row).performClick();
        RecyclerView people = popularity.findViewById(R.id.recycler_interested_people);
        waitFor(() -> people.getChildCount() == 2);
        assertEquals("Asha", text(people.getChildAt(0), R.id.text_person_name));
        // The first visitor's 60 s was split over two products, so 30 s is credited to p42.
        assertEquals("30s", text(people.getChildAt(0), R.id.text_person_view_time));
        assertEquals("Lata", text(people.getChildAt(1), R.id.text_person_name));
    }

    @Test
    public void aSimulatedVisitorAppearsLiveInTheList() {
        sellerWithCatalogueLink("PREMIUM", "cat-i5", "s-i5", "p51", "p52");
        // A new seller who has shared the catalogue but not yet watched a visitor, as the home
        // screen loads the onboarding steps.
        DatabaseBackend.set("onboarding-events/" + UID, Map.of("CATALOGUE_CREATED", true, "CATALOGUE_PREVIEWED", true,
                "CATALOGUE_SHARED", true, "VIEWED_VISITOR_SCREEN", true, "LIVE_VISITOR_SIMULATED", false,
                "VIEWED_LIVE_VISITOR", false));
        AtomicBoolean onboardingLoaded = new AtomicBoolean();
        // fetchOnboarding must finish before the visitors screen opens, so the screen sees
        // LIVE_VISITOR_SIMULATED still false.
        OnboardingManager.getInstance().fetchOnboarding().done(events -> onboardingLoaded.set(true));
        waitFor(onboardingLoaded::get);

        VisitorAnalyticsActivity activity = openVisitors("cat-i5");
        // Runs main-thread work posted within the next second, so the simulate dialog is showing
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // orElseThrow fails the test if the simulate dialog was never shown.
        DialogSimulateFakeVisitor dialog = (DialogSimulateFakeVisitor) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogSimulateFakeVisitor).findFirst().orElseThrow();
        dialog.getView().findViewById(R.id.linear_simulate_visitor).performClick();
        waitFor(() -> rows(activity).containsKey("Demo visitor"));
        assertEquals(View.VISIBLE, rows(activity).get("Demo visitor").findViewById(R.id.text_live).getVisibility());
        // Simulating marks LIVE_VISITOR_SIMULATED in the seller's onboarding events.
        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get("onboarding-events/" + UID + "/LIVE_VISITOR_SIMULATED")));

        // The visit reads as a real one: opening the visitor shows what they are looking at now.
        rows(activity).get("Demo visitor").performClick();
        VisitorsDetailActivity detail = Robolectric.buildActivity(VisitorsDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> productsShown(detail).size() == 2);
        assertTrue(productsShown(detail).containsAll(List.of("Saree p51", "Saree p52")));
        // The live view time shows because the simulated visitor reads as still on the page.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.live_view_time_container).getVisibility());
        // Opening the live visitor's detail marks VIEWED_LIVE_VISITOR.
        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get("onboarding-events/" + UID + "/VIEWED_LIVE_VISITOR")));
    }

    @Test
    public void anAnonymousVisitorsDetailOffersNoCallOrMessage() {
        sellerWithCatalogueLink("PREMIUM", "cat-i2a", "s-i2a", "p2a");
        // A visitor with no name or phone who looked at one product for 40 s.
        visit("s-i2a", "v-anon2", Map.of(), "o-2a", 40, false, "p2a");
        VisitorAnalyticsActivity list = openVisitors("cat-i2a");
        waitFor(() -> rows(list).containsKey("Someone"));

        rows(list).get("Someone").performClick();
        VisitorsDetailActivity detail = Robolectric.buildActivity(VisitorsDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.linear_opens_container).getVisibility() == View.VISIBLE);
        assertEquals("Someone", ((TextView) detail.findViewById(R.id.customer_name)).getText().toString());
        // Without a phone there is nothing to call, message or block, so all three controls are
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.call_button).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.text_button).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.block_layout).getVisibility());
    }

    @Test
    public void withoutAPaidPlanSmartFiltersAndProductPopularityOfferTheUpgrade() {
        // A null plan type leaves the company with no paid record.
        sellerWithCatalogueLink(null, "cat-free", "s-free", "p61");
        visit("s-free", "v-hot", Map.of("name", "Neha", "phone", "+919877777777"), "o-61", 200, false, "p61");
        VisitorAnalyticsActivity activity = openVisitors("cat-free");
        waitFor(() -> rows(activity).containsKey("Neha"));

        clickTag(activity, R.string.hot);
        // Without a plan the hot tag hides the list and shows the tag's name in its place.
        waitFor(() -> activity.findViewById(R.id.recycler_visitors).getVisibility() == View.GONE);
        assertEquals("Hot leads", ((TextView) activity.findViewById(R.id.text_tag_name)).getText().toString());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_product_analytics).getActionView().performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_try_now).performClick();
        // The upgrade dialog is added through the framework FragmentManager, so its pending
        // transactions are run before the lookup.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("") instanceof DialogUpgradeToPremium);
        // No product analytics screen is started without a plan.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The product names laid out on the detail screen, in row order, so callers wait until the
     * expected count is bound.
     */
    private static List<String> productsShown(VisitorsDetailActivity detail) {
        RecyclerView products = detail.findViewById(R.id.interest_level_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < products.getChildCount(); i++) {
            names.add(((TextView) products.getChildAt(i).findViewById(R.id.text_viewed_product_name)).getText().toString());
        }
        return names;
    }
}
