/*
 * Checks the renewal warning row that the home catalogue list shows when a paid plan is close to
 * its end. The test seeds a premium plan that runs out in just under three days and opens the home
 * screen. It then polls the list until a visible row with reminder text appears. It checks that
 * row's wording and that its button starts the premium screen with the plan type and a not-expired
 * flag.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import co.lanritra.app.modules.premium.PremiumActivity;
import co.lanritra.standin.DatabaseBackend;

/** The home list warns a company whose plan is about to run out, and its button renews the plan. */
public class PaymentReminderViewHolderTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPlanEndingSoonIsRenewedFromTheHomeList() {
        long now = System.currentTimeMillis();
        // Clears data kept by singletons from an earlier session before this company signs in.
        DataManager.reset("test");
        signIn("u-k1r", "c-k1r", "Asha Textiles");
        // The plan ends 3 days minus one minute from now, for example 71h59m away. The assertion
        // below expects this to read as 3 days, not 2.
        DatabaseBackend.set("paid-companies-meta/c-k1r", Map.of("planType", "PREMIUM", "isTrial", false,
                "startTime", now - 360 * 86_400_000L, "expiryTime", now + 3 * 86_400_000L - 60_000));

        MainCataloguesActivity home = Robolectric.buildActivity(MainCataloguesActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.cataloguesRecyclerView);
        // The row appears only after the plan has loaded and the list has bound, so the test polls
        // for it.
        waitFor(() -> reminder(list) != null);

        View row = reminder(list);
        assertEquals(app.getString(R.string.your_plan_expires_in_days, 3),
                ((TextView) row.findViewById(R.id.text_payment_reminder)).getText().toString());
        TextView renew = row.findViewById(R.id.button_payment_reminder);
        assertEquals(app.getString(R.string.renew_plan), renew.getText().toString());

        renew.performClick();
        // The click starts the screen directly, so it is read without waiting.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PREMIUM", next.getStringExtra("PLAN_TYPE"));
        // The default is `true`, so this assertion only passes if the extra is present and false.
        assertFalse(next.getBooleanExtra("EXPIRED", true));
    }

    /** The reminder row once shown, or null. */
    private static View reminder(RecyclerView list) {
        // Only attached children are searched, so a reminder row scrolled off screen would not be
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(R.id.text_payment_reminder);
            // A row counts only when it is visible and its reminder text is non-empty, because a
            // bound but hidden or empty holder means no reminder is being shown.
            if (text != null && list.getChildAt(i).getVisibility() == View.VISIBLE && ((TextView) text).length() > 0) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
