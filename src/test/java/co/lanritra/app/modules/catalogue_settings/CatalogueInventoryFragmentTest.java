/*
 * Turns off showing out-of-stock products on the catalogue's inventory page. It checks that the
 * change is saved under the catalogue's experiments and is drawn on a reopened page. Before the
 * change the label says the company manages the setting. Afterwards it offers a reset to the
 * company default, and both toggles read off.
 */
package co.lanritra.app.modules.catalogue_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;

import co.lanritra.app.R;

/** The catalogue's own out-of-stock defaults, over the company's. */
public class CatalogueInventoryFragmentTest extends CatalogueSettingsTestCase {

    @Test
    public void hidingOutOfStockProductsIsSavedAndShownOnReopening() {
        onPlan("LITE");
        openSettings();
        CatalogueInventoryFragment page = openSection(R.string.inventory, CatalogueInventoryFragment.class);
        CompoundButton show = view(page, R.id.toggle_stock_visibility);
        // The switch starts visible and checked once the page has drawn the defaults.
        waitFor(() -> show.getVisibility() == View.VISIBLE && show.isChecked());
        assertEquals(activity.getString(R.string.currently_managed_by_company_settings),
                this.<TextView>view(page, R.id.text_stock_default_setting).getText().toString());

        click(page, R.id.constraint_out_of_stock_visibility);
        // Saved as Boolean false under showOutOfStockProduct for this catalogue.
        waitFor(() -> Boolean.FALSE.equals(experiment("showOutOfStockProduct")));

        openSettings();
        CatalogueInventoryFragment reopened = openSection(R.string.inventory, CatalogueInventoryFragment.class);
        TextView label = view(reopened, R.id.text_stock_default_setting);
        waitFor(() -> activity.getString(R.string.reset_to_company_default).contentEquals(label.getText()));
        assertFalse(this.<CompoundButton>view(reopened, R.id.toggle_stock_visibility).isChecked());
        assertFalse(this.<CompoundButton>view(reopened, R.id.toggle_out_of_stock_order).isChecked());
    }
}
