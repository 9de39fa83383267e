/*
 * Checks the blocking reminder shown to a company whose paid plan has expired. Before each test,
 * the company's plan is seeded as expired and the features cache is refreshed so the app knows
 * this at startup. Each test then opens the home screen and finds the reminder dialog under the
 * tag BaseActivity uses. One test follows the positive button to plans and billing, and the other
 * follows the negative button, which closes the home screen.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.standin.DatabaseBackend;

/** A company whose paid plan ran out is stopped on every screen (BaseActivity) until it renews. */
public class PaymentReminderDialogTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void companyWhosePlanRanOut() {
        // Three days in the past, in milliseconds, so the plan is plainly over rather than ending
        // today.
        long expired = System.currentTimeMillis() - 3 * 86_400_000L;
        // Clears data kept by singletons from an earlier test before this company signs in.
        DataManager.reset("test");
        signIn("u-k7", "c-k7", "Asha Textiles");
        // A year-long premium plan, not a trial, that ended three days ago.
        DatabaseBackend.set("paid-companies-meta/c-k7", Map.of("planType", "PREMIUM", "isTrial", false,
                "startTime", expired - 365 * 86_400_000L, "expiryTime", expired));
        // Marks the company for an expiry notice, using the same expiry time as the plan.
        DatabaseBackend.set("payment-notify-companies/c-k7", Map.of("expiry_date", expired, "notify_expiry", true));
        // The app loads the company's plan when it starts.
        boolean[] loaded = {false};
        // The screens read the plan from this cache, so the test waits for the refresh to finish
        // before any activity starts.
        FeaturesAccessManager.getInstance().refreshCache().then(plan -> {
            loaded[0] = true;
        });
        waitFor(() -> loaded[0]);
    }

    @Test
    public void theReminderLeadsToPlansAndBilling() {
        MainCataloguesActivity home = Robolectric.buildActivity(MainCataloguesActivity.class).setup().get();

        // BaseActivity adds the reminder under its own simple class name, so the home screen finds
        // it by that tag.
        PaymentReminderDialog reminder = (PaymentReminderDialog) home.getFragmentManager().findFragmentByTag(BaseActivity.class.getSimpleName());
        assertEquals("Renew your Premium plan to keep using LanriTra",
                ((TextView) reminder.getView().findViewById(R.id.text_message)).getText().toString());

        reminder.getView().findViewById(R.id.button_positive).performClick();
        // The click may start the next screen asynchronously, so the test waits until an activity
        // has been recorded.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent billing = shadowOf(app).getNextStartedActivity();
        assertEquals(ReactSettingsActivity.class.getName(), billing.getComponent().getClassName());
        // This extra tells the settings screen which inner screen to open.
        assertEquals("PlansAndBillingScreen", billing.getStringExtra("openScreen"));
    }

    @Test
    public void closingTheReminderClosesTheApp() {
        MainCataloguesActivity home = Robolectric.buildActivity(MainCataloguesActivity.class).setup().get();
        PaymentReminderDialog reminder = (PaymentReminderDialog) home.getFragmentManager().findFragmentByTag(BaseActivity.class.getSimpleName());

        reminder.getView().findViewById(R.id.button_negative).performClick();

        // The negative button finishes the activity instead of only closing the dialog.
        waitFor(home::isFinishing);
        // Once the screen is finishing, no reminder fragment may remain under the BaseActivity
        // tag.
        assertNull(home.getFragmentManager().findFragmentByTag(BaseActivity.class.getSimpleName()));
    }
}
