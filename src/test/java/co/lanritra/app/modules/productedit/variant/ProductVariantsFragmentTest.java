/*
 * Drives the inventory tab of the product edit screen for a product with two variants. One
 * variant's tracked count is seeded in DatabaseBackend first. The test then checks that the row's
 * increase button writes the raised count back, and that the track toggle on the other row writes
 * its trackInventory flag.
 */
package co.lanritra.app.modules.productedit.variant;

import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.modules.productedit.ProductEditActivityTest;
import co.lanritra.standin.DatabaseBackend;

/** The variants' stock on the product screen's inventory tab. */
public class ProductVariantsFragmentTest extends AppTestCase {

    @Test
    public void aVariantsStockIsRaisedAndAnotherVariantIsTracked() {
        String catalogueId = ProductEditActivityTest.sellerWithTwoVariants("cat-f7", "p-f7");
        String inventory = "company-product-inventory/" + ProductEditActivityTest.COMPANY + "/";
        // Only v-m gets a tracked count here, so its row should show 5.
        DatabaseBackend.set(inventory + "v-m", Map.of("trackInventory", true, "count", 5));
        ProductEditActivity product = ProductEditActivityTest.open(catalogueId, "p-f7");

        ((ViewPager) product.findViewById(R.id.view_pager)).setCurrentItem(2);
        waitFor(() -> row(product, "Red / M") != null && row(product, "Red / L") != null);
        View medium = row(product, "Red / M");
        EditText count = medium.findViewById(R.id.edit_inventory_quantity);
        // The count field fills after the row appears, so the click waits for the stored 5.
        waitFor(() -> "5".equals(count.getText().toString()));
        medium.findViewById(R.id.linear_inventory_increase).performClick();
        // 5 plus one increase gives 6; the stored value is compared as a Long, so an Integer 6
        // would not be equal.
        waitFor(() -> Long.valueOf(6L).equals(DatabaseBackend.get(inventory + "v-m/count")));

        row(product, "Red / L").findViewById(R.id.linear_track_inventory).performClick();
        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get(inventory + "v-l/trackInventory")));
    }

    /**
     * Finds a variant's row by its label, searching only the inventory list container.
     */
    private static View row(ProductEditActivity product, String label) {
        return ProductEditActivityTest.variantRow(product, R.id.linear_product_inventory, label);
    }
}
