/*
 * Robolectric tests for the variant screen, which is reached only through the product screen. Each
 * test seeds `DatabaseBackend` with the seeding helpers of `ProductEditActivityTest` and opens the
 * product there. The private `open` helper then switches to the variants page, taps the row with
 * the given label, and builds `EditProductVariantActivity` from the intent that tap recorded. It
 * also waits until the page shows the inherited price and has its click listeners. The tests then
 * work the screen's views, menu, dialog and picker, and check the stored paths, toasts and started
 * service intents.
 */
package co.lanritra.app.modules.editproductvariant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import net.yazeed44.imagepicker.util.Picker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.modules.productedit.ProductEditActivityTest;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.services.UploadCatalogueImagesService;
import co.lanritra.app.services.UploadCatalogueImagesServiceTest;
import co.lanritra.standin.DatabaseBackend;

/** A variant opened from the product screen's variants tab: its price changed, made the default, deleted; its pictures and MOQ. */
public class EditProductVariantActivityTest extends AppTestCase {

    @Test
    public void aVariantsPriceIsSavedThenItIsMadeDefaultAndDeleted() {
        // `sellerWithTwoVariants` stores `v-m` at position 0 and `v-l` at position 1, so the row
        // labelled "Red / L" is `v-l` and its writes go under `products/v-l`.
        String catalogueId = ProductEditActivityTest.sellerWithTwoVariants("cat-f6b", "p-f6b");
        // The default is seeded as `v-m` first, so that making `v-l` the default is a change the
        // test can see in the stored value.
        DatabaseBackend.set("products/p-f6b/defaultVariantId", "v-m");
        ProductEditActivity product = ProductEditActivityTest.open(catalogueId, "p-f6b");

        EditProductVariantActivity activity = openVariant(product, "Red / L");

        activity.findViewById(R.id.text_price_change).performClick();
        ((EditText) activity.findViewById(R.id.edit_price)).setText("250");
        activity.findViewById(R.id.button_save_variant).performClick();
        // The "updated" toast marks the end of the save; only after it is the stored price read
        // back.
        waitFor(() -> activity.getString(R.string.updated).equals(ShadowToast.getTextOfLatestToast()));
        // The stored value is read through `Number` and compared with a tolerance, so either an
        // integer or a floating value of 250 passes.
        assertEquals(250.0, ((Number) DatabaseBackend.get("products/v-l/price")).doubleValue(), 0.001);

        activity.findViewById(R.id.text_set_default).performClick();
        waitFor(() -> "v-l".equals(DatabaseBackend.get("products/p-f6b/defaultVariantId")));

        // Deleting takes the menu action plus the dialog's positive button; the screen finishes,
        // and the variant's own node and its entry in the parent's variants map both disappear.
        shadowOf(activity).clickMenuItem(R.id.action_delete_variant);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertNull(DatabaseBackend.get("products/v-l"));
        assertNull(DatabaseBackend.get("products/p-f6b/variants/v-l"));
    }

    @Test
    public void aPriceThatIsNoNumberIsNotSaved() {
        String catalogueId = ProductEditActivityTest.sellerWithTwoVariants("cat-f6d", "p-f6d");
        EditProductVariantActivity activity = openVariant(ProductEditActivityTest.open(catalogueId, "p-f6d"), "Red / L");
        // `variant()` stores no price for `v-l`, so this captures whatever sits there before the
        // edit, and the last assertion requires it to be unchanged.
        Object price = DatabaseBackend.get("products/v-l/price");

        activity.findViewById(R.id.text_price_change).performClick();
        ((EditText) activity.findViewById(R.id.edit_price)).setText(".");
        activity.findViewById(R.id.button_save_variant).performClick();

        waitFor(() -> activity.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(price, DatabaseBackend.get("products/v-l/price"));
    }

    @Test
    public void aSkuAnotherVariantHasIsRefused() {
        String catalogueId = ProductEditActivityTest.sellerWithTwoVariants("cat-f6c", "p-f6c");
        // The other variant already holds `RS-M`, so typing it for `v-l` must be refused and `v-l`
        // must still have no SKU.
        DatabaseBackend.set("products/v-m/sku", "RS-M");
        EditProductVariantActivity activity = openVariant(ProductEditActivityTest.open(catalogueId, "p-f6c"), "Red / L");

        ((EditText) activity.findViewById(R.id.edit_variant_sku)).setText("RS-M");
        activity.findViewById(R.id.button_save_variant).performClick();

        waitFor(() -> activity.getString(R.string.sku_already_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DatabaseBackend.get("products/v-l/sku"));
    }

    @Test
    public void picturesPickedForAVariantAreAddedToItAndUploaded() throws Exception {
        String catalogueId = ProductEditActivityTest.sellerWithCatalogue("cat-f6i", "p-f6i");
        ProductEditActivityTest.variant("p-f6i", "v-l", "Red / L", 0);
        // This phone's uuid, recorded at an earlier start
        SharedPreferencesHelper.getInstance().putSharedPreference("uuid", "phone-f6i");
        // Granted before the tap; the test then expects `Picker.getActive()` to be set by the time
        // it hands over the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<EditProductVariantActivity> screen = open(ProductEditActivityTest.open(catalogueId, "p-f6i"), "Red / L");

        screen.get().findViewById(R.id.linear_add_image).performClick();
        // The picker hands the picked picture to the page, then the screen comes back to the front
        Picker.getActive().pickListener.onPickedSuccessfully(
                new ArrayList<>(List.of(UploadCatalogueImagesServiceTest.picture("red-l.png", 51L))));
        // Pausing and resuming stands for the picker closing and the variant screen returning to
        // the front.
        screen.pause().resume();

        // The upload starts once the server has added the picture to the variant
        AtomicReference<Intent> start = new AtomicReference<>();
        // `updateAndGet` keeps the first intent found; once it is set, later tries return it
        // unchanged, so `started` is not asked again and cannot replace it with null.
        waitFor(() -> start.updateAndGet(found -> found != null ? found
                : UploadCatalogueImagesServiceTest.started(UploadCatalogueImagesService.class)) != null);
        Map<?, ?> pictures = (Map<?, ?>) DatabaseBackend.get("products/v-l/pictures");
        // Exactly one picture is stored for the variant, and its key must be the `imageId` handed
        // to the upload.
        assertEquals(1, pictures.size());
        assertEquals("phone-f6i", ((Map<?, ?>) pictures.values().iterator().next()).get("uuid"));
        assertTrue(start.get().getBooleanExtra("IS_VARIANT", false));
        // `UPLOAD_IMAGES` carries a list of maps; its first entry must point at the variant
        // (`v-l`), not the parent product, matching `IS_VARIANT` being true.
        Map<?, ?> upload = ((List<Map<?, ?>>) start.get().getSerializableExtra("UPLOAD_IMAGES")).get(0);
        assertEquals("v-l", upload.get("productId"));
        assertEquals(pictures.keySet().iterator().next(), upload.get("imageId"));
    }

    @Test
    public void picturesPickedForAVariantAreAddedOnceWhenTheScreenIsRebuilt() throws Exception {
        String catalogueId = ProductEditActivityTest.sellerWithCatalogue("cat-f6r", "p-f6r");
        ProductEditActivityTest.variant("p-f6r", "v-l", "Red / L", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<EditProductVariantActivity> screen = open(ProductEditActivityTest.open(catalogueId, "p-f6r"), "Red / L");
        screen.get().findViewById(R.id.linear_add_image).performClick();
        Picker.getActive().pickListener.onPickedSuccessfully(
                new ArrayList<>(List.of(UploadCatalogueImagesServiceTest.picture("red-r.png", 52L))));

        // The picked pictures' dialog asks the server where they may go; the screen is rebuilt
        // (e.g. turned) before it answers.
        screen.pause().resume().recreate();

        // After `recreate`, `screen.get()` is the rebuilt activity, so the dialog is looked up in
        // the new fragment manager; both the stored pictures and the dialog's absence are awaited.
        waitFor(() -> DatabaseBackend.get("products/v-l/pictures") != null
                && ProductEditActivityTest.find(screen.get().getSupportFragmentManager(), DialogImagesPickedForVariant.class) == null);
        // After any late server answers are allowed in, exactly one picture must remain, so
        // rebuilding the screen must not add the pick twice.
        letLateAnswersArrive();
        assertEquals(1, ((Map<?, ?>) DatabaseBackend.get("products/v-l/pictures")).size());
    }

    @Test
    public void aVariantsMinimumOrderQuantityIsSaved() {
        String catalogueId = ProductEditActivityTest.sellerWithCatalogue("cat-f6q", "p-f6q");
        ProductEditActivityTest.variant("p-f6q", "v-l", "Red / L", 0);
        // Thirty days in milliseconds is 30×24×60×60×1000 = 2,592,000,000, more than an int can
        // hold, so the `30L` keeps the product in long arithmetic.
        DatabaseBackend.set("paid-companies-meta/" + ProductEditActivityTest.COMPANY, Map.of("planType", "PREMIUM",
                "expiryTime", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        // A one-element array lets the callback flip the flag from inside the lambda.
        boolean[] planLoaded = {false};
        FeaturesAccessManager.getInstance().refreshCache().then(plan -> {
            planLoaded[0] = true;
        });
        EditProductVariantActivity activity = openVariant(ProductEditActivityTest.open(catalogueId, "p-f6q"), "Red / L");
        // Not set for the variant, its product, catalogue or company
        waitFor(() -> planLoaded[0] && activity.findViewById(R.id.text_variant_moq).getVisibility() == View.VISIBLE);

        // The MOQ container is tapped before the field is typed into.
        activity.findViewById(R.id.linear_moq_container).performClick();
        ((EditText) activity.findViewById(R.id.edit_variant_moq)).setText("12");
        activity.findViewById(R.id.button_save_variant).performClick();

        waitFor(() -> activity.getString(R.string.updated).equals(ShadowToast.getTextOfLatestToast()));
        // The MOQ is stored under the `PRODUCT` kind, keyed by the variant's id, as the long 12.
        assertEquals(12L, DatabaseBackend.get("min-order-quantity/PRODUCT/v-l"));
    }

    private static EditProductVariantActivity openVariant(ProductEditActivity product, String label) {
        return open(product, label).get();
    }

    /** Opens the variant from the product's variants tab and waits until its page is ready. */
    private static ActivityController<EditProductVariantActivity> open(ProductEditActivity product, String label) {
        ((ViewPager) product.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> ProductEditActivityTest.variantRow(product, R.id.linear_product_variant, label) != null);
        ProductEditActivityTest.variantRow(product, R.id.linear_product_variant, label).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // variant activity from that intent itself.
        Intent intent = shadowOf(product).getNextStartedActivity();
        // `setup()` runs the activity through create, start and resume.
        ActivityController<EditProductVariantActivity> screen = Robolectric.buildActivity(EditProductVariantActivity.class, intent).setup();
        EditProductVariantActivity activity = screen.get();
        // The variant has no price of its own: it shows the product's until changed.
        waitFor(() -> activity.findViewById(R.id.edit_price) != null
                && "200.00".equals(((EditText) activity.findViewById(R.id.edit_price)).getText().toString()));
        // The page's click listeners are bound on the next frame.
        waitFor(10_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)),
                () -> activity.findViewById(R.id.text_set_default).hasOnClickListeners());
        return screen;
    }
}
