/*
 * Drives the product-demo step of onboarding. open() signs in a company, sets the config flag that
 * blocks onboarding for a demo and the booking link, then waits until the WebView has loaded that
 * link and the continue button is enabled. One test reports a later page to the WebView client and
 * expects the booking stored under the company and the home screen started. The other taps
 * continue with no booking and expects a toast, with nothing stored or started.
 */
package co.lanritra.app.models.productdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.MainCataloguesActivity;
import co.lanritra.app.R;
import co.lanritra.standin.DatabaseBackend;

/**
 * The onboarding step that waits for a product demo. The booking page itself is a web page that
 * can't load here; the test reports the page the user reached, as the WebView does when it has
 * loaded it.
 */
public class ScheduleProductDemoActivityTest extends AppTestCase {

    private static final String BOOKING_PAGE = "https://calendar.lanritra.co/demo";

    private ScheduleProductDemoActivity open() {
        signIn("u-demo", "c-demo", Map.of("name", "Asha Textiles", "currencyCode", "INR"));
        // Both config values are written before the activity is built, so they are in place
        // whenever it reads them.
        DatabaseBackend.set("config/blockOnboardingForProductDemo", true);
        DatabaseBackend.set("config/requestDemoLink", BOOKING_PAGE);
        ScheduleProductDemoActivity activity = Robolectric.buildActivity(ScheduleProductDemoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScheduleProductDemoActivity.class)).setup().get();
        WebView page = activity.findViewById(R.id.web_view_demo);
        // Robolectric's WebView records the requested URL instead of loading it. Waiting on the
        // enabled button as well keeps a test's click from landing early.
        waitFor(() -> BOOKING_PAGE.equals(shadowOf(page).getLastLoadedUrl())
                && activity.findViewById(R.id.button_continue).isEnabled());
        return activity;
    }

    @Test
    public void aBookedDemoLetsTheOnboardingGoOnToHome() {
        ScheduleProductDemoActivity activity = open();
        WebView page = activity.findViewById(R.id.web_view_demo);

        String confirmation = BOOKING_PAGE + "/booked";
        // Calling the client's onPageFinished directly is how the page the user reached is
        // reported. The same URL is expected back under bookingUrl.
        shadowOf(page).getWebViewClient().onPageFinished(page, confirmation);
        activity.findViewById(R.id.button_continue).performClick();
        waitFor(activity::isFinishing);

        assertEquals(Boolean.TRUE, DatabaseBackend.get("company-demo/c-demo/scheduled"));
        assertEquals(confirmation, DatabaseBackend.get("company-demo/c-demo/bookingUrl"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainCataloguesActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutABookingTheUserIsAskedToScheduleOne() {
        ScheduleProductDemoActivity activity = open();

        activity.findViewById(R.id.button_continue).performClick();
        waitFor(() -> activity.getString(R.string.please_schedule_a_demo_to_continue).equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.isFinishing());
        // Null means the scheduled flag was never written for c-demo.
        assertNull(DatabaseBackend.get("company-demo/c-demo/scheduled"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
