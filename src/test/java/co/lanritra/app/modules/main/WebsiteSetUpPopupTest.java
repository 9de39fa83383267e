/*
 * Checks the website set-up offer that appears when a company without a website tries to publish a
 * catalogue to its homepage. Through the CatalogueSettingsTestCase helpers, on a LITE plan, the
 * publish section is opened and its homepage row is tapped. A popup appears instead of the toggle
 * turning on, and nothing is written under store-homepage-catalogues. Tapping the popup's setup
 * entry closes it and starts ReactSettingsActivity with openScreen set to ManageDomainNamesScreen.
 */
package co.lanritra.app.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import co.lanritra.app.R;
import co.lanritra.app.modules.catalogue_settings.CatalogueSettingsTestCase;
import co.lanritra.app.modules.catalogue_settings.PublishQRFragment;
import co.lanritra.app.reactmodules.settings.ReactSettingsActivity;
import co.lanritra.standin.DatabaseBackend;

/** The website set-up offer, as a catalogue's publish setting opens it when the company has no website. */
public class WebsiteSetUpPopupTest extends CatalogueSettingsTestCase {

    @Test
    public void publishingWithoutAWebsiteOffersItsDomainSetUp() {
        Application app = RuntimeEnvironment.getApplication();
        onPlan("LITE");
        openSettings();
        PublishQRFragment page = openSection(R.string.publish_to_qr_homepage, PublishQRFragment.class);
        CompoundButton homepage = view(page, R.id.toggle_publish_homepage);
        // The toggle is waited for so the row click lands on a page that is already laid out.
        waitFor(homepage::isShown);

        // The click goes to the surrounding row rather than to the toggle itself.
        click(page, R.id.constraint_publish_homepage);
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        assertFalse(homepage.isChecked());
        // companyId comes from the base test case, so this is the company's homepage list, and it
        // must still be absent.
        assertNull(DatabaseBackend.get("store-homepage-catalogues/" + companyId));

        PopupWindow setUp = shadowOf(app).getLatestPopupWindow();
        setUp.getContentView().findViewById(R.id.linear_setup).performClick();
        assertFalse(setUp.isShowing());
        // The domain screen start is recorded on the application rather than launched.
        Intent domains = shadowOf(app).getNextStartedActivity();
        assertEquals(ReactSettingsActivity.class.getName(), domains.getComponent().getClassName());
        assertEquals("ManageDomainNamesScreen", domains.getStringExtra("openScreen"));
    }
}
