package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.lanritra.standin.DatabaseBackend;

/** The home screen: the signed-in company's catalogues. */
public class MainCataloguesActivityTest extends AppTestCase {

    private static final String COMPANY = "c-home";

    /** A catalogue of the company, as the backend keeps it, changed at the given time. */
    private static void storeCatalogue(String id, String title, long updated) {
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
    private static void signInOnboarded() {
        signIn("u-home", COMPANY, Map.of("name", "Asha Textiles", "currencyCode", "INR"));
        DatabaseBackend.set("users/u-home/phone", "+919876543210");
    }

    private static MainCataloguesActivity openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainCataloguesActivity.class);
        return Robolectric.buildActivity(MainCataloguesActivity.class, intent).setup().get();
    }

    /** The titles of the catalogue cards shown, top to bottom. */
    private static List<String> shownTitles(MainCataloguesActivity activity) {
        RecyclerView list = activity.findViewById(R.id.cataloguesRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            View data = card.findViewById(R.id.catalogue_data);
            if (data != null && data.getVisibility() == View.VISIBLE) {
                titles.add(((TextView) card.findViewById(R.id.catalogue_title)).getText().toString());
            }
        }
        return titles;
    }

    private static void waitForTitles(MainCataloguesActivity activity, List<String> expected) {
        try {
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
        DatabaseBackend.set("catalogues/cat-other", Map.of("id", "cat-other", "title", "Someone else's"));

        MainCataloguesActivity activity = openHome();
        waitForTitles(activity, List.of("Cotton kurtis", "Silk sarees"));
        assertEquals(activity.getString(R.string.catalogues, "(2)"), activity.getSupportActionBar().getTitle().toString());

        storeCatalogue("cat-lehengas", "Bridal lehengas", 3_000);
        waitForTitles(activity, List.of("Bridal lehengas", "Cotton kurtis", "Silk sarees"));
        DatabaseBackend.update("catalogues/cat-sarees", Map.of("title", "Banarasi sarees", "timestamp_updated", 1_500L));
        waitForTitles(activity, List.of("Bridal lehengas", "Cotton kurtis", "Banarasi sarees"));
    }
}
