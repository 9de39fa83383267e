package co.lanritra.app.modules.editproductvariant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.modules.productedit.ProductEditActivityTest;
import co.lanritra.standin.DatabaseBackend;

/** A variant opened from the product screen's variants tab: its price changed, made the default, deleted. */
public class EditProductVariantActivityTest extends AppTestCase {

    @Test
    public void aVariantsPriceIsSavedThenItIsMadeDefaultAndDeleted() {
        String catalogueId = ProductEditActivityTest.sellerWithCatalogue("cat-f6b", "p-f6b");
        ProductEditActivityTest.variant("p-f6b", "v-m", "Red / M", 0);
        ProductEditActivityTest.variant("p-f6b", "v-l", "Red / L", 1);
        DatabaseBackend.set("products/p-f6b/defaultVariantId", "v-m");
        ProductEditActivity product = ProductEditActivityTest.open(catalogueId, "p-f6b");

        EditProductVariantActivity activity = openVariant(product, "Red / L");

        activity.findViewById(R.id.text_price_change).performClick();
        ((EditText) activity.findViewById(R.id.edit_price)).setText("250");
        activity.findViewById(R.id.button_save_variant).performClick();
        waitFor(() -> activity.getString(R.string.updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(250.0, ((Number) DatabaseBackend.get("products/v-l/price")).doubleValue(), 0.001);

        activity.findViewById(R.id.text_set_default).performClick();
        waitFor(() -> "v-l".equals(DatabaseBackend.get("products/p-f6b/defaultVariantId")));

        shadowOf(activity).clickMenuItem(R.id.action_delete_variant);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertNull(DatabaseBackend.get("products/v-l"));
        assertNull(DatabaseBackend.get("products/p-f6b/variants/v-l"));
    }

    @Test
    public void aSkuAnotherVariantHasIsRefused() {
        String catalogueId = ProductEditActivityTest.sellerWithCatalogue("cat-f6c", "p-f6c");
        ProductEditActivityTest.variant("p-f6c", "v-m", "Red / M", 0);
        ProductEditActivityTest.variant("p-f6c", "v-l", "Red / L", 1);
        DatabaseBackend.set("products/v-m/sku", "RS-M");
        EditProductVariantActivity activity = openVariant(ProductEditActivityTest.open(catalogueId, "p-f6c"), "Red / L");

        ((EditText) activity.findViewById(R.id.edit_variant_sku)).setText("RS-M");
        activity.findViewById(R.id.button_save_variant).performClick();

        waitFor(() -> activity.getString(R.string.sku_already_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DatabaseBackend.get("products/v-l/sku"));
    }

    /** Opens the variant from the product's variants tab and waits until its page is ready. */
    private static EditProductVariantActivity openVariant(ProductEditActivity product, String label) {
        ((ViewPager) product.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> ProductEditActivityTest.variantRow(product, R.id.linear_product_variant, label) != null);
        ProductEditActivityTest.variantRow(product, R.id.linear_product_variant, label).performClick();
        Intent intent = shadowOf(product).getNextStartedActivity();
        EditProductVariantActivity activity = Robolectric.buildActivity(EditProductVariantActivity.class, intent).setup().get();
        // The variant has no price of its own: it shows the product's until changed.
        waitFor(() -> activity.findViewById(R.id.edit_price) != null
                && "200.00".equals(((EditText) activity.findViewById(R.id.edit_price)).getText().toString()));
        // The page's click listeners are bound on the next frame.
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)),
                () -> activity.findViewById(R.id.text_set_default).hasOnClickListeners());
        return activity;
    }
}
