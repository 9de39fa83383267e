/*
 * Shared fixture for the catalogue settings tests. seedSeller writes a user, company, catalogue
 * and showcase into DatabaseBackend under fresh ids, signs the user in and prepares SDK state.
 * onPlan adds a paid plan and waits for FeaturesAccessManager to reload. openSettings starts
 * CatalogueDetailActivity, taps the manage button and waits for the list and its ViewModel data.
 * openSection scrolls to a titled row and returns the resumed page, which page finds by tag: the
 * sheet by catalogue id, each page by its class's simple name.
 */
package co.lanritra.app.modules.catalogue_settings;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.standin.AuthBackend;
import co.lanritra.standin.DatabaseBackend;

/**
 * A seller with one catalogue (and its link) opens the catalogue's screen and its settings sheet,
 * as the catalogue screen's manage button does.
 */
public abstract class CatalogueSettingsTestCase extends AppTestCase {

    /**
     * Static across all tests in the process, so each test gets a new suffix.
     */
    private static final AtomicInteger RUN = new AtomicInteger();

    protected String userId;
    protected String companyId;
    protected String catalogueId;
    protected String showcaseId;
    /**
     * Set by openSettings. Each call builds a new activity, so a reopened page belongs to a new
     * instance.
     */
    protected CatalogueDetailActivity activity;

    @Before
    public void seedSeller() {
        // Ids are new for every test: the app's managers keep what they load for the process.
        int n = RUN.incrementAndGet();
        userId = "u-set" + n;
        companyId = "c-set" + n;
        catalogueId = "cat-set" + n;
        showcaseId = "s-set" + n;
        DatabaseBackend.set("users/" + userId, Map.of("id", userId, "firstName", "Asha", "phone", "+919800000001",
                "representingCompanyId", companyId));
        DatabaseBackend.set("companies/" + companyId, Map.of("id", companyId, "name", "Asha Textiles", "currencyCode", "INR",
                "catalogues", Map.of(catalogueId, true)));
        Map<String, Object> catalogue = new HashMap<>();
        catalogue.put("id", catalogueId);
        catalogue.put("title", "Sarees");
        catalogue.put("belongsToCompanyId", companyId);
        catalogue.put("belongsToUserId", userId);
        catalogue.put("timestamp_created", 1L);
        catalogue.put("timestamp_updated", 1L);
        DatabaseBackend.set("catalogues/" + catalogueId, catalogue);
        // The company's showcase node names the default showcase and gives it the same slug as the
        // showcase record.
        DatabaseBackend.set("company-catalogue-showcase/" + companyId + "/" + catalogueId,
                Map.of("default_showcase", showcaseId, showcaseId, Map.of("slug", "abc")));
        DatabaseBackend.set("showcases/" + showcaseId, Map.of("id", showcaseId, "sentByUserId", userId,
                "sentByCompanyId", companyId, "catalogueId", Map.of(catalogueId, true), "slug", "abc"));
        // The custom token makes userId Firebase's current user, and App.selfUserId is set to
        // match.
        FirebaseAuth.getInstance().signInWithCustomToken(AuthBackend.createCustomToken(userId));
        App.selfUserId = userId;
        // The install's attribution is already recorded: the attribution SDK's start needs device
        // libraries (install referrers) that aren't here.
        SharedPreferencesHelper.getInstance().putSharedPreference("CONVERSION_DATA_SUCCESS", true);
        // Robolectric doesn't start the manifest's content providers; the Facebook SDK starts in its own.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "co.lanritra.app.FacebookInitProvider");
    }

    /** The company's plan, as the app loads it when it starts. */
    protected void onPlan(String planType) {
        DatabaseBackend.set("paid-companies-meta/" + companyId, Map.of("planType", planType,
                "startTime", System.currentTimeMillis(), "expiryTime", System.currentTimeMillis() + 86_400_000L));
        AtomicBoolean loaded = new AtomicBoolean();
        // always runs on success and on failure alike, so the wait ends however the refresh
        // finishes.
        FeaturesAccessManager.getInstance().refreshCache().always((state, plan, error) -> loaded.set(true));
        waitFor(loaded::get);
    }

    /** Opens the catalogue's screen and, from its manage button, the settings sheet's list. */
    protected Fragment openSettings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogueDetailActivity.class);
        intent.putExtra("catalogue_id", catalogueId);
        activity = Robolectric.buildActivity(CatalogueDetailActivity.class, intent).setup().get();
        View manage = activity.findViewById(R.id.left_button_container);
        // The manage button works once the screen has loaded its catalogue (the first screen a test
        // run opens may take longer than waitFor allows).
        for (int tries = 0; !manage.hasOnClickListeners() && tries < 6; tries++) {
            try {
                waitFor(manage::hasOnClickListeners);
            } catch (AssertionError stillLoading) {
                // go on waiting
            }
        }
        manage.performClick();
        Fragment list = waitForSettingsList();
        assertFalse("the catalogue screen closed", activity.isFinishing());
        return list;
    }

    protected Fragment waitForSettingsList() {
        waitFor(() -> {
            Fragment hub = page(CatalogueSettingsFragment.class);
            if (hub == null || hub.getView() == null) {
                return false;
            }
            RecyclerView list = hub.getView().findViewById(R.id.recycler_catalogue_settings);
            // The pages draw the settings the list loaded alongside.
            return list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0
                    && new ViewModelProvider(activity).get(CatalogueSettingViewModel.class).getCatalogueSettings() != null;
        });
        return page(CatalogueSettingsFragment.class);
    }

    /** The sheet's page of this class, or null. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T page(Class<T> type) {
        // The sheet's tag is the catalogue id. A sheet not yet added, or already removed, counts
        // as absent.
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag(catalogueId);
        if (sheet == null || !sheet.isAdded()) {
            return null;
        }
        Fragment page = sheet.getChildFragmentManager().findFragmentByTag(type.getSimpleName());
        // Only a resumed page is returned, so callers waiting for non-null wait until it is on
        // screen.
        return page != null && page.isResumed() ? (T) page : null;
    }

    /** Taps the row of the settings list with this title and waits for the page it opens. */
    protected <T extends Fragment> T openSection(int title, Class<T> pageType) {
        RecyclerView list = page(CatalogueSettingsFragment.class).getView().findViewById(R.id.recycler_catalogue_settings);
        String wanted = activity.getString(title);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling lays out row i, since findViewHolderForAdapterPosition
            // finds only rows that are laid out.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder.itemView.findViewById(R.id.text_setting_title);
            // contentEquals compares the String with the row's CharSequence, which need not be a
            // String.
            if (wanted.contentEquals(text.getText())) {
                holder.itemView.performClick();
                waitFor(() -> page(pageType) != null);
                return page(pageType);
            }
        }
        // Reached when no row has the title, so a test fails here rather than on a null page.
        throw new AssertionError("No row " + wanted);
    }

    protected void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <V extends View> V view(Fragment page, int id) {
        // The caller's target type decides the cast, so a mismatched view type fails at the
        // caller's assignment.
        return page.getView().findViewById(id);
    }

    protected Object experiment(String key) {
        // Per-catalogue values saved by the inventory page are kept under this path, keyed by
        // setting name.
        return DatabaseBackend.get("catalogue-experiments/" + catalogueId + "/" + key);
    }
}
