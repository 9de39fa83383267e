/*
 * Drives the general settings page through the shared settings helpers. It flips the visitor
 * tracking row and then the PDF download row, polling DatabaseBackend until each write lands. It
 * then reopens the page to show that both switches are read back from storage. The PDF flag ends
 * where it began, cleared through the reset dialog.
 */
package co.lanritra.app.modules.catalogue_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;

import co.lanritra.app.R;
import co.lanritra.app.modules.productedit.DialogResetToDefault;
import co.lanritra.standin.DatabaseBackend;

/** The general page's visitor tracking and PDF download switches. */
public class GeneralSettingsFragmentTest extends CatalogueSettingsTestCase {

    @Test
    public void visitorTrackingAndPdfDownloadAreSavedAndShownOnReopening() {
        openSettings();
        GeneralSettingsFragment general = openSection(R.string.general, GeneralSettingsFragment.class);
        // Defaults before any change: visitor tracking on, PDF download off.
        assertTrue(this.<CompoundButton>view(general, R.id.toggle_catalogue_visitors).isChecked());
        assertFalse(this.<CompoundButton>view(general, R.id.toggle_pdf_download).isChecked());

        // Each tap goes to the row, not the switch. Each write is polled before the next tap.
        click(general, R.id.constraint_catalogue_visitors);
        // Where the rest of the app reads them: the link expires, the PDF flag is the catalogue's.
        waitFor(() -> DatabaseBackend.get("showcases/" + showcaseId + "/timestamp_expired") instanceof Long);
        click(general, R.id.constraint_pdf_download);
        waitFor(() -> Boolean.TRUE.equals(experiment("pdfDownloadFromWeb")));

        openSettings();
        GeneralSettingsFragment reopened = openSection(R.string.general, GeneralSettingsFragment.class);
        assertFalse(this.<CompoundButton>view(reopened, R.id.toggle_catalogue_visitors).isChecked());
        assertTrue(this.<CompoundButton>view(reopened, R.id.toggle_pdf_download).isChecked());
        // With an override stored, the default-setting text offers the way back to the company's
        // default.
        assertEquals(activity.getString(R.string.reset_to_company_default),
                this.<TextView>view(reopened, R.id.text_pdf_download_default_setting).getText().toString());

        // Back to the company's default: a dialog asks first
        click(reopened, R.id.text_pdf_download_default_setting);
        // The reset dialog belongs to the settings page, so it is the first fragment in that
        // page's child fragment manager.
        DialogResetToDefault reset = (DialogResetToDefault) reopened.getChildFragmentManager().getFragments().get(0);
        assertTrue(reset.getDialog().isShowing());
        reset.getDialog().findViewById(R.id.text_reset).performClick();
        // Resetting removes the experiment key entirely, so it reads back as null rather than
        // false.
        waitFor(() -> experiment("pdfDownloadFromWeb") == null);
    }
}
