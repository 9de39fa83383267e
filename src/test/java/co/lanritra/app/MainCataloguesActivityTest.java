package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelProvider;
import co.lanritra.app.modules.main.DialogReferral;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.premium.PremiumActivity;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.splash.SplashActivity;
import co.lanritra.app.webview.AppExtensionActivity;
import co.lanritra.standin.DatabaseBackend;

/** The home screen: the signed-in company's catalogues. */
public class MainCataloguesActivityTest extends AppTestCase {

    public static final String COMPANY = "c-home";
    /**
     * A day in milliseconds is 24 * 60 * 60 * 1000 = 86,400,000. The 24L makes the product long,
     * so 30 * DAY = 2,592,000,000 does not overflow int, whose limit is 2,147,483,647.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void noLabelFilter() {
        // The label filter is process-wide (CatalogueLabelProvider); a test's filter must not
        // carry over to the next.
        CatalogueLabelProvider.INSTANCE.setSelectedLabels(new ArrayList<>());
    }

    /** The company on a paid plan that has catalogue labels, as loaded at the app's start. */
    public static void givePremiumPlan() {
        // The record is written first, then the plan cache is refreshed and its done callback
        // waited on. The final assertion confirms that CATALOGUE_LABELS is allowed before the
        // caller goes on.
        DatabaseBackend.set("paid-companies-meta/" + COMPANY,
                Map.of("planType", "PREMIUM", "expiryTime", System.currentTimeMillis() + 30 * DAY));
        // An AtomicBoolean lets the done callback, which may run off the test thread, signal
        // waitFor.
        AtomicBoolean loaded = new AtomicBoolean();
        FeaturesAccessManager.getInstance().refreshCache().done(plan -> loaded.set(true));
        waitFor(loaded::get);
        assertTrue(Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.CATALOGUE_LABELS));
    }

    /** A label of the company, in the label list's order. */
    public static void storeLabel(String id, String name, int position, String... catalogueIds) {
        // A label is stored under the company and, separately, flagged under catalogueLabels on
        // each catalogue's timestamp entry. The label filter test shows only flagged catalogues
        // match, so a label given no catalogue ids matches none.
        DatabaseBackend.set("company-labels/" + COMPANY + "/" + id, Map.of("id", id, "name", name, "position", position));
        for (String catalogueId : catalogueIds) {
            DatabaseBackend.set("company-catalogue-timestamps/" + COMPANY + "/" + catalogueId + "/catalogueLabels/" + id, true);
        }
    }

    /** The chips of the label row, "All" first. */
    public static List<String> labelChips(MainCataloguesActivity activity) {
        // The row is laid out first so its children exist. Only the chips attached after that
        // layout are read.
        RecyclerView row = layOut(activity.findViewById(R.id.recycler_catalogue_label));
        List<String> chips = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            chips.add(((TextView) row.getChildAt(i).findViewById(R.id.text_label)).getText().toString());
        }
        return chips;
    }

    public static void tapLabelChip(MainCataloguesActivity activity, String name) {
        RecyclerView row = layOut(activity.findViewById(R.id.recycler_catalogue_label));
        for (int i = 0; i < row.getChildCount(); i++) {
            // Chips are matched by their exact shown text, so callers pass the translated string
            // for the "All" chip.
            if (name.equals(((TextView) row.getChildAt(i).findViewById(R.id.text_label)).getText().toString())) {
                row.getChildAt(i).performClick();
                // Idling the main looper lets the click's work run before the caller reads the
                // list.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure message lists the chips that were present, to tell a missing label from a
        // misspelt name.
        throw new AssertionError("no chip " + name + " in " + labelChips(activity));
    }

    public static RecyclerView layOut(RecyclerView view) {
        // An exact size of 20000 by 20000 pixels is large enough for every row these tests create
        // to be bound at once, so no card is left off screen unread.
        view.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 20000, 20000);
        return view;
    }

    private static String title(MainCataloguesActivity activity) {
        // Per the assertions, the title shows the catalogue count as R.string.catalogues with
        // "(n)", and the selection count while in edit mode.
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** A catalogue of the company, as the backend keeps it, changed at the given time. */
    public static void storeCatalogue(String id, String title, long updated) {
        // Writes the three records the screen ties together: the catalogue itself, its flag under
        // the company, and the timestamp entry with its sortTimestamp. A catalogue written only
        // under catalogues/, like cat-other in the first test, is not listed.
        Map<String, Object> catalogue = new HashMap<>();
        catalogue.put("id", id);
        catalogue.put("title", title);
        catalogue.put("belongsToCompanyId", COMPANY);
        catalogue.put("timestamp_updated", updated);
        DatabaseBackend.set("catalogues/" + id, catalogue);
        DatabaseBackend.set("companies/" + COMPANY + "/catalogues/" + id, true);
        Map<String, Object> meta = new HashMap<>();
        meta.put("catalogueId", id);
        meta.put("sortTimestamp", updated);
        DatabaseBackend.set("company-catalogue-timestamps/" + COMPANY + "/" + id, meta);
    }

    /** A user who went through the onboarding: company name, currency and phone set. */
    public static void signInOnboarded() {
        // The company gets a name and a currency, and the user a phone, so the user counts as
        // onboarded when the home screen opens.
        signIn("u-home", COMPANY, Map.of("name", "Asha Textiles", "currencyCode", "INR"));
        DatabaseBackend.set("users/u-home/phone", "+919876543210");
    }

    public static MainCataloguesActivity openHome() {
        // An explicit intent with no extras opens the home screen directly, without the splash
        // screen's start-up work.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainCataloguesActivity.class);
        return Robolectric.buildActivity(MainCataloguesActivity.class, intent).setup().get();
    }

    /** The home screen as the launcher opens it. */
    private static MainCataloguesActivity launchHome() {
        // The splash screen decides the next screen, and its started intent is used to build the
        // home screen. This way whatever the launcher puts in that intent reaches the activity.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainCataloguesActivity.class, nextStarted()).setup().get();
    }

    /** The titles of the catalogue cards shown, top to bottom. */
    private static List<String> shownTitles(MainCataloguesActivity activity) {
        RecyclerView list = layOut(activity.findViewById(R.id.cataloguesRecyclerView));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            View data = card.findViewById(R.id.catalogue_data);
            // Rows without a visible catalogue_data view, such as banner rows, are skipped, so
            // only catalogue cards count.
            if (data != null && data.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) card.findViewById(R.id.catalogue_title)).getText().toString());
            }
        }
        return titles;
    }

    /** The card of the catalogue with this title. */
    public static View card(MainCataloguesActivity activity, String title) {
        RecyclerView list = layOut(activity.findViewById(R.id.cataloguesRecyclerView));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView cardTitle = list.getChildAt(i).findViewById(R.id.catalogue_title);
            // cardTitle is null for rows that are not catalogue cards, and those rows are passed
            // over.
            if (cardTitle != null && title.equals(cardTitle.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + title + " in " + shownTitles(activity));
    }

    /** The view with this id in the list's rows (a banner's), or null. */
    private static View inRows(MainCataloguesActivity activity, int id) {
        RecyclerView list = layOut(activity.findViewById(R.id.cataloguesRecyclerView));
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // A row that is hidden counts as absent, so a banner that is turned off returns null,
            // just like one never added.
            if (view != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    private static Intent nextStarted() {
        // Takes the next started activity from the shadow application. A second call returns the
        // one after it, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void waitForTitles(MainCataloguesActivity activity, List<String> expected) {
        try {
            // If the wait fails, its AssertionError is rethrown with both the shown and the
            // expected titles, keeping the original as the cause.
            waitFor(() -> expected.equals(shownTitles(activity)));
        } catch (AssertionError e) {
            throw new AssertionError("shown " + shownTitles(activity) + ", expected " + expected, e);
        }
    }

    @Test
    public void listsTheCompanysCataloguesAndFollowsTheDatabase() {
        signInOnboarded();
        storeCatalogue("cat-sarees", "Silk sarees", 1_000);
        storeCatalogue("cat-kurtis", "Cotton kurtis", 2_000);
        // A catalogue that belongs to no company and is stored only under catalogues/ must not
        // appear.
        DatabaseBackend.set("catalogues/cat-other", Map.of("id", "cat-other", "title", "Someone else's"));

        MainCataloguesActivity activity = openHome();
        // Newer entries come first: kurtis at 2000 comes before sarees at 1000.
        waitForTitles(activity, List.of("Cotton kurtis", "Silk sarees"));
        assertEquals(activity.getString(R.string.catalogues, "(2)"), title(activity));

        storeCatalogue("cat-lehengas", "Bridal lehengas", 3_000);
        waitForTitles(activity, List.of("Bridal lehengas", "Cotton kurtis", "Silk sarees"));
        // The title changes in place. The card stays last because 1500 is still below 2000 and
        // 3000.
        DatabaseBackend.update("catalogues/cat-sarees", Map.of("title", "Banarasi sarees", "timestamp_updated", 1_500L));
        waitForTitles(activity, List.of("Bridal lehengas", "Cotton kurtis", "Banarasi sarees"));
    }

    @Test
    public void theCataloguesShowAgainAfterLoggingOutAndBackIn() {
        signInOnboarded();
        storeCatalogue("cat-shawls", "Pashmina shawls", 1_000);
        waitForTitles(openHome(), List.of("Pashmina shawls"));

        // Logging out and signing the same user in again must bring the list back. The empty
        // callback ignores the logout's result.
        App.logout(loggedOut -> { });
        signIn("u-home");
        waitForTitles(openHome(), List.of("Pashmina shawls"));
    }

    @Test
    public void searchAndTheLabelFilterNarrowTheList() {
        signInOnboarded();
        givePremiumPlan();
        storeCatalogue("cat-silk", "Silk sarees", 1_000);
        storeCatalogue("cat-cotton", "Cotton kurtis", 2_000);
        storeCatalogue("cat-bridal", "Bridal lehengas", 3_000);
        storeLabel("l-wedding", "Wedding", 0, "cat-bridal", "cat-silk");
        storeLabel("l-daily", "Daily wear", 1, "cat-cotton");
        MainCataloguesActivity activity = openHome();
        waitForTitles(activity, List.of("Bridal lehengas", "Cotton kurtis", "Silk sarees"));
        // Four chips come back: All, the two labels, and one more entry after them. Only the first
        // three are checked.
        waitFor(() -> labelChips(activity).size() == 4);
        assertEquals(List.of(activity.getString(R.string.all), "Wedding", "Daily wear"), labelChips(activity).subList(0, 3));

        // Wedding is flagged on cat-bridal and cat-silk, so the list narrows to those two and the
        // title count becomes (2).
        tapLabelChip(activity, "Wedding");
        waitForTitles(activity, List.of("Bridal lehengas", "Silk sarees"));
        assertEquals(activity.getString(R.string.catalogues, "(2)"), title(activity));
        tapLabelChip(activity, activity.getString(R.string.all));
        waitForTitles(activity, List.of("Bridal lehengas", "Cotton kurtis", "Silk sarees"));

        MenuItem search = activity.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("SAREE", false);
        // The upper-case query still matches "Silk sarees", so matching ignores case. The result
        // text reports 1 catalogue for the query.
        waitForTitles(activity, List.of("Silk sarees"));
        assertEquals(activity.getString(R.string.n_catalogues_found_for_query, 1, "SAREE"),
                ((TextView) activity.findViewById(R.id.text_search_result)).getText().toString());
        // Collapsing the search view brings back the full list.
        search.collapseActionView();
        waitForTitles(activity, List.of("Bridal lehengas", "Cotton kurtis", "Silk sarees"));
    }

    @Test
    public void aNewCompanyIsLedToCreateItsFirstCatalogue() {
        signInOnboarded();
        MainCataloguesActivity activity = openHome();
        // The server gives a new user every onboarding step, none done; the card comes after a pause.
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)),
                () -> activity.findViewById(R.id.reveal_new_catalogue).getVisibility() == View.VISIBLE);

        // The create button opens a new-catalogue detail screen and hides the reveal card straight
        // away.
        activity.findViewById(R.id.button_create_first_catalogue).performClick();
        Intent create = nextStarted();
        assertEquals(CatalogueDetailActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(create.getBooleanExtra("isNewCatalogue", false));
        assertEquals(View.GONE, activity.findViewById(R.id.reveal_new_catalogue).getVisibility());
    }

    @Test
    public void aCompanyWithCataloguesHasItsFirstCatalogueStepMarkedDone() {
        signInOnboarded();
        storeCatalogue("cat-sarees", "Silk sarees", 1_000);
        MainCataloguesActivity activity = openHome();
        waitForTitles(activity, List.of("Silk sarees"));
        // The step is marked after a pause once the onboarding state is in.
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)),
                () -> Boolean.TRUE.equals(DatabaseBackend.get("onboarding-events/u-home/CATALOGUE_CREATED")));
        // Once the event is written, the manager no longer asks for the catalogue onboarding, and
        // the reveal card stays hidden.
        assertFalse(OnboardingManager.getInstance().shouldShowCatalogueOnboarding());
        assertEquals(View.GONE, activity.findViewById(R.id.reveal_new_catalogue).getVisibility());
    }

    @Test
    public void aCardOpensItsCatalogueAndLongPressSelectsCards() {
        signInOnboarded();
        storeCatalogue("cat-sarees", "Silk sarees", 1_000);
        storeCatalogue("cat-kurtis", "Cotton kurtis", 2_000);
        MainCataloguesActivity activity = openHome();
        waitForTitles(activity, List.of("Cotton kurtis", "Silk sarees"));

        card(activity, "Silk sarees").performClick();
        Intent open = nextStarted();
        assertEquals(CatalogueDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("cat-sarees", open.getStringExtra("catalogue_id"));

        // The long press starts edit mode with its card selected. The next plain click selects its
        // card instead of opening it, which is why no activity is started.
        card(activity, "Silk sarees").performLongClick();
        card(activity, "Cotton kurtis").performClick();
        assertTrue(activity.isEditModeOn());
        assertTrue(activity.isSelected("cat-sarees") && activity.isSelected("cat-kurtis"));
        assertEquals(activity.getString(R.string.selected, "2"), title(activity));
        assertNull(nextStarted());

        // Unselecting the last card leaves the edit mode.
        card(activity, "Silk sarees").performClick();
        card(activity, "Cotton kurtis").performClick();
        assertFalse(activity.isEditModeOn());
        assertEquals(activity.getString(R.string.catalogues, "(2)"), title(activity));
    }

    @Test
    public void theBannersTellOfThePlanEndingAndOfAnAppUpdate() throws PackageManager.NameNotFoundException {
        signInOnboarded();
        storeCatalogue("cat-sarees", "Silk sarees", 1_000);
        // Expiry is set a minute short of three days, and the reminder is expected to read 3 days.
        DatabaseBackend.set("paid-companies-meta/" + COMPANY,
                Map.of("planType", "PREMIUM", "expiryTime", System.currentTimeMillis() + 3 * DAY - 60_000));
        android.app.Application app = RuntimeEnvironment.getApplication();
        int installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // A stored versionCode one above the installed one makes the update row appear in the
        // list.
        Utility.putSharedPreference("versionCode", String.valueOf(installed + 1));
        MainCataloguesActivity activity = openHome();

        waitFor(() -> inRows(activity, R.id.text_payment_reminder) != null);
        assertEquals(activity.getString(R.string.your_plan_expires_in_days, 3),
                ((TextView) inRows(activity, R.id.text_payment_reminder)).getText().toString());
        inRows(activity, R.id.button_payment_reminder).performClick();
        Intent renew = nextStarted();
        assertEquals(PremiumActivity.class.getName(), renew.getComponent().getClassName());

        inRows(activity, R.id.button_update_app).performClick();
        // The update button opens the store page through a market: URI for this package.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void theSpecialOfferBannerTellsItsDiscountAndLastDay() {
        signInOnboarded();
        storeCatalogue("cat-sarees", "Silk sarees", 1_000);
        // Noon UTC on 15 Jan 2100: the same day in any time zone.
        DatabaseBackend.set("special-offers/" + COMPANY, Map.of("expiryTime", "4103697600000",
                "plans", List.of(Map.of("displayName", "Gold", "originalAmount", "4000", "discountedAmount", "3000"))));
        MainCataloguesActivity activity = openHome();

        waitFor(() -> inRows(activity, R.id.text_special_offer) != null);
        // 25% is (4000 - 3000) / 4000, from the single plan's original and discounted amounts.
        assertEquals("Get 25% off on plans", ((TextView) inRows(activity, R.id.text_special_offer)).getText().toString());
        assertEquals("Offer valid till Jan 15, 2100",
                ((TextView) inRows(activity, R.id.text_special_offer_validity)).getText().toString());
    }

    @Test
    public void theUpdateRowFollowsTheLatestVersionTheDatabaseNames() throws Exception {
        signInOnboarded();
        storeCatalogue("cat-sarees", "Silk sarees", 1_000);
        android.app.Application app = RuntimeEnvironment.getApplication();
        long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The latest version the database names, which the launcher reads.
        DatabaseBackend.set("current-android-version", installed);
        // Each launchHome goes through the splash screen. When the database version equals the
        // installed one, no update row is shown.
        MainCataloguesActivity upToDate = launchHome();
        waitForTitles(upToDate, List.of("Silk sarees"));
        assertNull(inRows(upToDate, R.id.button_update_app));

        // One version ahead makes the next launch show the update row.
        DatabaseBackend.set("current-android-version", installed + 1);
        MainCataloguesActivity older = launchHome();
        waitForTitles(older, List.of("Silk sarees"));
        assertNotNull(inRows(older, R.id.button_update_app));

        // The update notification's service opens the app's store page.
        Robolectric.buildService(UpdateIntentService.class).create().startCommand(0, 1);
        Intent[] store = new Intent[1];
        // The one-element array lets the lambda keep the intent it took, because nextStarted
        // removes each intent as it reads it.
        waitFor(() -> (store[0] = nextStarted()) != null);
        assertEquals("market://details?id=" + app.getPackageName(), store[0].getDataString());
    }

    @Test
    public void aSessionThatEndsOnTheHomeScreenSendsTheUserToLogin() throws Exception {
        signInOnboarded();
        MainCataloguesActivity activity = openHome();

        // The server no longer takes the session's token.
        App.getInstance().getQsApiRepository().paymentPlan("expired-token", "android", 518, 1).execute();

        // The rejected call makes the home screen finish and start the login screen.
        waitFor(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void labelsNeedAPlanWithCatalogueLabels() {
        signInOnboarded();
        storeCatalogue("cat-sarees", "Silk sarees", 1_000);
        storeLabel("l-wedding", "Wedding", 0, "cat-sarees");
        MainCataloguesActivity activity = openHome();
        waitFor(() -> labelChips(activity).contains("Wedding"));

        // Without givePremiumPlan, the tap opens the upgrade dialog and leaves the label selection
        // empty.
        tapLabelChip(activity, "Wedding");
        assertTrue(activity.getFragmentManager().findFragmentByTag("") instanceof DialogUpgradeToPremium);
        assertTrue(CatalogueLabelProvider.INSTANCE.getSelectedLabels().isEmpty());
    }

    @Test
    public void theReferralTeaserInvitesFriendsOnWhatsApp() {
        signInOnboarded();
        DatabaseBackend.set("config/referralDialogTitle/en", "Invite a friend, get a month free");
        // The referral code is read from shared preferences, and it fills both places in the
        // invite text.
        SharedPreferencesHelper.getInstance().putSharedPreference("REFERRAL_CODE", "ASHA42");
        MainCataloguesActivity activity = openHome();

        shadowOf(activity).clickMenuItem(R.id.action_refer_and_earn);
        // The menu click shows the dialog as a fragment. Idling lets it attach so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogReferral referral = (DialogReferral) activity.getFragmentManager().findFragmentByTag(DialogReferral.class.getSimpleName());
        TextView teaser = referral.getDialog().findViewById(R.id.text_title);
        // The teaser is shown only once the title from the config has loaded.
        waitFor(() -> teaser.getVisibility() == View.VISIBLE);
        assertEquals("Invite a friend, get a month free", teaser.getText().toString());

        referral.getDialog().findViewById(R.id.card_invite_friends).performClick();
        Intent invite = nextStarted();
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals(activity.getString(R.string.hey_lanritra_is_a_fast_simple, "ASHA42", "ASHA42"),
                invite.getStringExtra(Intent.EXTRA_TEXT));
        // The see-more button opens AppExtensionActivity.
        referral.getDialog().findViewById(R.id.image_see_more).performClick();
        assertEquals(AppExtensionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
