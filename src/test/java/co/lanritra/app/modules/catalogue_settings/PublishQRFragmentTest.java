/*
 * On a LITE plan with a company domain set, taps both publish rows and polls DatabaseBackend for
 * each write. The homepage row stores a true flag under store-homepage-catalogues for the company
 * and catalogue. The QR row stores a code id under companies-qr-meta. Reopening must show both
 * switches on and the QR link visible.
 */
package co.lanritra.app.modules.catalogue_settings;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;

import co.lanritra.app.R;
import co.lanritra.standin.DatabaseBackend;

/** The catalogue on the company's website home page and behind the store's QR code. */
public class PublishQRFragmentTest extends CatalogueSettingsTestCase {

    @Test
    public void publishingToTheHomepageAndTheQrCodeIsSavedAndShownOnReopening() {
        onPlan("LITE");
        DatabaseBackend.set("companies/" + companyId + "/domain", "https://asha.example");
        openSettings();
        PublishQRFragment page = openSection(R.string.publish_to_qr_homepage, PublishQRFragment.class);
        CompoundButton homepage = view(page, R.id.toggle_publish_homepage);
        // The homepage switch is not visible at first; its row is tapped only after it becomes
        // visible.
        waitFor(() -> homepage.getVisibility() == View.VISIBLE);

        click(page, R.id.constraint_publish_homepage);
        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get("store-homepage-catalogues/" + companyId + "/" + catalogueId)));
        click(page, R.id.constraint_publish_qr);
        // Any code id counts; its value is not checked.
        waitFor(() -> DatabaseBackend.get("companies-qr-meta/" + companyId + "/code_id") != null);

        openSettings();
        PublishQRFragment reopened = openSection(R.string.publish_to_qr_homepage, PublishQRFragment.class);
        CompoundButton shownHomepage = view(reopened, R.id.toggle_publish_homepage);
        CompoundButton shownQr = view(reopened, R.id.toggle_publish_qr);
        // Both conditions are awaited together, as the reopened page fills its switches
        // asynchronously.
        waitFor(() -> shownHomepage.getVisibility() == View.VISIBLE && shownQr.isChecked());
        assertTrue(shownHomepage.isChecked());
        // The show-QR text is visible once the catalogue is published to the QR code.
        assertTrue(view(reopened, R.id.text_show_qr).getVisibility() == View.VISIBLE);
    }
}
