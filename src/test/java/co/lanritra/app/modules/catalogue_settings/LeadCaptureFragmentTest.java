/*
 * Covers the visitor identity switch on the lead capture page under two plans, set with onPlan
 * before the settings open. On PREMIUM a tap is saved under the showcase's requestIdentity key and
 * is read back on reopening. On FREE the same tap only brings up the upgrade dialog and writes
 * nothing.
 */
package co.lanritra.app.modules.catalogue_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import org.junit.Test;

import co.lanritra.app.R;
import co.lanritra.standin.DatabaseBackend;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;

/** Lead capture asks visitors who they are (a premium feature). */
public class LeadCaptureFragmentTest extends CatalogueSettingsTestCase {

    @Test
    public void askingVisitorsForTheirIdentityIsSavedAndShownOnReopening() {
        onPlan("PREMIUM");
        openSettings();
        LeadCaptureFragment page = openSection(R.string.lead_capture, LeadCaptureFragment.class);
        assertFalse(this.<CompoundButton>view(page, R.id.toggle_identity).isChecked());

        click(page, R.id.constraint_visitor_identity);
        // Polled, since the switch's write reaches DatabaseBackend asynchronously.
        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get("showcases/" + showcaseId + "/requestIdentity")));

        openSettings();
        LeadCaptureFragment reopened = openSection(R.string.lead_capture, LeadCaptureFragment.class);
        assertTrue(this.<CompoundButton>view(reopened, R.id.toggle_identity).isChecked());
        // Turning identity on leaves OTP verification off.
        assertFalse(this.<CompoundButton>view(reopened, R.id.toggle_otp_verification).isChecked());
    }

    @Test
    public void onTheFreePlanTheSwitchOffersTheUpgradeAndSavesNothing() {
        onPlan("FREE");
        openSettings();
        LeadCaptureFragment page = openSection(R.string.lead_capture, LeadCaptureFragment.class);

        click(page, R.id.constraint_visitor_identity);
        // The upgrade dialog is added through the activity's platform fragment manager. Pending
        // transactions are run first so the dialog is there to count.
        activity.getFragmentManager().executePendingTransactions();

        // Exactly one upgrade dialog is shown for the tap.
        assertEquals(1, activity.getFragmentManager().getFragments().stream()
                .filter(dialog -> dialog instanceof DialogUpgradeToPremium).count());
        assertFalse(this.<CompoundButton>view(page, R.id.toggle_identity).isChecked());
        // Nothing is written: the key stays absent rather than false.
        assertNull(DatabaseBackend.get("showcases/" + showcaseId + "/requestIdentity"));
    }
}
