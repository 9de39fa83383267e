/*
 * Edits the catalogue's minimum order quantity on the B2B settings page, using the shared
 * catalogue-settings setup. On the premium plan, the value is saved under the catalogue's
 * min-order-quantity node and is shown when the page is reopened. On the lite plan, saving opens
 * the upgrade dialog and writes nothing.
 */
package co.lanritra.app.modules.catalogue_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import co.lanritra.app.R;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.standin.DatabaseBackend;

/** The catalogue's minimum order quantity. */
public class B2bSettingsFragmentTest extends CatalogueSettingsTestCase {

    private Object savedMoq() {
        // Null until a quantity has been saved for this catalogue.
        return DatabaseBackend.get("min-order-quantity/CATALOGUE/" + catalogueId);
    }

    @Test
    public void minimumOrderQuantityIsSavedAndShownOnReopening() {
        onPlan("PREMIUM");
        openSettings();
        B2bSettingsFragment page = openSection(R.string.b2b_settings, B2bSettingsFragment.class);
        TextView moq = view(page, R.id.text_moq_subtitle);
        waitFor(() -> activity.getString(R.string.not_set).contentEquals(moq.getText()));

        click(page, R.id.text_moq_change);
        this.<EditText>view(page, R.id.edit_moq).setText("12");
        click(page, R.id.button_save_moq);
        // The stored value is a Long, so the 12 typed as text is compared with Long.valueOf(12).
        waitFor(() -> Long.valueOf(12).equals(savedMoq()));

        openSettings();
        B2bSettingsFragment reopened = openSection(R.string.b2b_settings, B2bSettingsFragment.class);
        TextView shown = view(reopened, R.id.text_moq_subtitle);
        waitFor(() -> "12".contentEquals(shown.getText()));
        // Once the catalogue has its own value, the default-setting row offers a reset to the
        // company default.
        assertEquals(activity.getString(R.string.reset_to_company_default),
                this.<TextView>view(reopened, R.id.text_moq_default_setting).getText().toString());
    }

    @Test
    public void withoutThePremiumPlanSavingOffersTheUpgrade() {
        onPlan("LITE");
        openSettings();
        B2bSettingsFragment page = openSection(R.string.b2b_settings, B2bSettingsFragment.class);

        click(page, R.id.text_moq_change);
        this.<EditText>view(page, R.id.edit_moq).setText("12");
        click(page, R.id.button_save_moq);
        // Commits pending dialog transactions so that getFragments includes the upgrade dialog.
        activity.getFragmentManager().executePendingTransactions();

        assertTrue(activity.getFragmentManager().getFragments().stream()
                .anyMatch(dialog -> dialog instanceof DialogUpgradeToPremium));
        assertNull(savedMoq());
    }
}
