/*
 * Seeding and opening helpers for the product screen, plus Robolectric tests of its main flows;
 * the variant screen tests reuse the helpers. Seeding writes a signed-in seller, their company, a
 * catalogue and its products (and, optionally, variants) into `DatabaseBackend` under fixed ids.
 * `screen` then starts `ProductEditActivity` through `beginActivity` from a plain activity, builds
 * the screen from the recorded intent and waits for its product to load. Tests drive views, menus,
 * dialogs, activity results and popups, then check stored paths, toasts and started intents.
 * `find` and `variantRow` search fragment and view trees depth-first, returning the first match.
 */
package co.lanritra.app.modules.productedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.auth.FirebaseAuth;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ImageActivity;
import co.lanritra.app.R;
import co.lanritra.app.ProductTagsDialog;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Tag;
import co.lanritra.app.VideoActivity;
import co.lanritra.app.modules.productedit.custom.CustomFieldFragment;
import co.lanritra.app.modules.tax.taxlistpopup.TaxOption;
import co.lanritra.app.repository.countryLevelSettings.CountrySpecificSettingsManager;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.ip.IpDataManager;
import co.lanritra.app.repository.productextradetails.ProductExtraDataManager;
import co.lanritra.app.webview.AppExtensionActivity;
import co.lanritra.standin.AuthBackend;
import co.lanritra.standin.DatabaseBackend;
import co.lanritra.standin.UploadEndpoints;

/** The product screen, opened from a catalogue's product list as CatalogueProductsFragment opens it. */
public class ProductEditActivityTest extends AppTestCase {

    /**
     * Every seeded user, company, product and variant is tied to these two ids, and other test
     * classes read `COMPANY` to build their own paths.
     */
    public static final String UID = "u-pe", COMPANY = "c-pe";

    /** A signed-in seller with a catalogue holding the given products; returns the catalogue id. */
    public static String sellerWithCatalogue(String catalogueId, String... productIds) {
        // The user is stored as representing `COMPANY`, which is the company every product and
        // catalogue below belongs to.
        DatabaseBackend.set("users/" + UID, Map.of("id", UID, "firstName", "Asha", "phone", "+919800000000",
                "representingCompanyId", COMPANY));
        DatabaseBackend.set("companies/" + COMPANY, Map.of("id", COMPANY, "name", "Asha Textiles", "currencyCode", "INR"));
        Map<String, Object> productList = new HashMap<>();
        // Positions count down from the number of products: for ("p-a", "p-b") the list holds
        // p-a→2 and p-b→1.
        int position = productIds.length;
        for (String productId : productIds) {
            Map<String, Object> product = new HashMap<>();
            product.put("id", productId);
            product.put("name", "Silk saree " + productId);
            product.put("description", "Red with gold border");
            // The shown price of 200 is what the variant screen waits for as "200.00" and the
            // payment popup as ending in " 200".
            product.put("price", 200);
            product.put("belongsToCatalogueId", catalogueId);
            product.put("belongsToCompanyId", COMPANY);
            product.put("timestamp_updated", 1700000000000L);
            DatabaseBackend.set("products/" + productId, product);
            productList.put(productId, position--);
        }
        DatabaseBackend.set("catalogues/" + catalogueId, Map.of("id", catalogueId, "title", "Sarees",
                "belongsToCompanyId", COMPANY, "productList", productList, "timestamp_updated", 1700000000000L));
        // The auth backend is signed in and `App.selfUserId` set to the same `UID`, so both refer
        // to the seeded user.
        FirebaseAuth.getInstance().signInWithCustomToken(AuthBackend.createCustomToken(UID));
        App.selfUserId = UID;
        // Install attribution was received on an earlier start, so the screen does not start AppsFlyer.
        SharedPreferencesHelper.getInstance().putSharedPreference("CONVERSION_DATA_SUCCESS", true);
        return catalogueId;
    }

    /**
     * Opens the product as the catalogue's product list does, with the list's products below it to
     * page through, and waits until it is shown.
     */
    public static ProductEditActivity open(String catalogueId, String productId, String... below) {
        return screen(catalogueId, productId, below).get();
    }

    /** As open, with the controller that can close the screen. */
    static ActivityController<ProductEditActivity> screen(String catalogueId, String productId, String... below) {
        // Key 0 is the product being opened and each id in `below` takes the next key, since
        // `ids.size()` grows by one per put: ("p", "q", "r") gives {0:p, 1:q, 2:r}.
        HashMap<Integer, String> ids = new HashMap<>();
        ids.put(0, productId);
        for (String id : below) {
            ids.put(ids.size(), id);
        }
        // A bare activity stands in for the list, so `beginActivity` has a context to start from
        // and its intent can be read back.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ProductEditActivity.beginActivity(list, catalogueId, productId, false, ids);
        Intent intent = shadowOf(list).getNextStartedActivity();
        ActivityController<ProductEditActivity> screen = Robolectric.buildActivity(ProductEditActivity.class, intent).setup();
        // Opening is done only once the screen's own `mProduct` has loaded and is the requested
        // product, not just once the activity exists.
        waitFor(() -> screen.get().mProduct != null && productId.equals(screen.get().mProduct.getId()));
        return screen;
    }

    /** A variant of the product, as the server keeps one after its options were chosen. */
    public static void variant(String productId, String variantId, String label, int position) {
        // The variant is its own product node pointing at its `parent`; the parent's `variants`
        // map holds its position.
        DatabaseBackend.set("products/" + variantId, Map.of("id", variantId, "parent", productId, "label", label,
                "belongsToCompanyId", COMPANY));
        DatabaseBackend.set("products/" + productId + "/variants/" + variantId, position);
    }

    /** A seller's product in a catalogue with two variants, Red / M (v-m) then Red / L (v-l); returns the catalogue's id. */
    public static String sellerWithTwoVariants(String catalogueId, String productId) {
        sellerWithCatalogue(catalogueId, productId);
        variant(productId, "v-m", "Red / M", 0);
        variant(productId, "v-l", "Red / L", 1);
        return catalogueId;
    }

    /** The row (rowId: the variants or the inventory tab's) of the variant with that label. */
    public static View variantRow(ProductEditActivity activity, int rowId, String label) {
        return variantRow(activity.findViewById(R.id.view_pager), rowId, label);
    }

    /**
     * A view with `rowId` is treated as a row: it is returned only if its label matches, and its
     * children are not searched. Otherwise children are searched in order; the loop condition
     * stops at once for views that are not groups.
     */
    private static View variantRow(View view, int rowId, String label) {
        if (view.getId() == rowId) {
            return label.contentEquals(((TextView) view.findViewById(R.id.text_variant_label)).getText()) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = variantRow(((ViewGroup) view).getChildAt(i), rowId, label);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    static void clickDialogButton(int which) {
        // Assumes the latest dialog is an `AlertDialog`; any other kind makes the cast throw.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
    }

    @Test
    public void editedDetailsAreSaved() {
        String catalogueId = sellerWithCatalogue("cat-f1", "p-f1", "p-f1b");
        // The company's custom fields; the product has a length already
        DatabaseBackend.set("company-custom-fields/" + COMPANY, Map.of("fabric", Map.of("fieldName", "Fabric", "fieldType", "STRING"),
                "length", Map.of("fieldName", "Length", "fieldType", "NUMBER")));
        DatabaseBackend.set("product-custom-fields/p-f1/length", 5.5);
        ProductEditActivity activity = open(catalogueId, "p-f1");
        assertEquals("Silk saree p-f1", activity.vTitleView.getText());

        activity.vTitleView.getEditText().setText("Banarasi silk saree");
        activity.vPriceView.getEditText().setText("450");
        activity.vDescriptionView.getEditText().setText("Red, gold zari border");
        // The custom fields fragment is found through `find`, which also searches child fragments.
        ViewGroup fields = find(activity.getSupportFragmentManager(), CustomFieldFragment.class).getView().findViewById(R.id.linear_custom_field_container);
        // Rows are added later, so the test waits for both before reading them.
        waitFor(() -> fields.getChildCount() == 2);
        // Rows are matched by their field name, not their position: Fabric is filled in, and the
        // other row must show the stored 5.5.
        for (int i = 0; i < 2; i++) {
            EditText value = fields.getChildAt(i).findViewById(R.id.edit_field_value);
            if ("Fabric".contentEquals(((TextView) fields.getChildAt(i).findViewById(R.id.text_field_name)).getText())) {
                value.setText("Silk");
            } else {
                assertEquals("5.5", value.getText().toString());
            }
        }
        activity.vSaveBarSaveButton.performClick();

        waitFor(() -> "Banarasi silk saree".equals(DatabaseBackend.get("products/p-f1/name")));
        assertEquals("Red, gold zari border", DatabaseBackend.get("products/p-f1/description"));
        // The typed "450" is read back as a long, so a stored 450 of any numeric type passes.
        assertEquals(450L, ((Number) DatabaseBackend.get("products/p-f1/price")).longValue());
        waitFor(() -> "Silk".equals(DatabaseBackend.get("product-custom-fields/p-f1/fabric")));
        // The untouched length is saved again unchanged alongside the new fabric value.
        assertEquals(5.5, ((Number) DatabaseBackend.get("product-custom-fields/p-f1/length")).doubleValue(), 0.001);
    }

    @Test
    public void deletingTheProductTakesItOutOfTheCatalogue() {
        String catalogueId = sellerWithCatalogue("cat-f10", "p-f10", "p-f10b");
        // `p-f10b` is passed as the product below, so after the first deletion the screen moves on
        // to it.
        ProductEditActivity activity = open(catalogueId, "p-f10", "p-f10b");

        shadowOf(activity).clickMenuItem(R.id.delete_product_from_catalogue);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> DatabaseBackend.get("catalogues/cat-f10/productList/p-f10") == null);
        // The next product takes its place
        waitFor(() -> "p-f10b".equals(activity.mProduct.getId()));
        assertEquals("Silk saree p-f10b", activity.vTitleView.getText());

        // With the last one removed, the screen closes
        shadowOf(activity).clickMenuItem(R.id.delete_product_from_catalogue);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // With both products removed the whole `productList` node is gone, and the screen then
        // finishes.
        waitFor(() -> DatabaseBackend.get("catalogues/cat-f10/productList") == null);
        waitFor(activity::isFinishing);
    }

    @Test
    public void deletingTheLastOfTwoProductsShowsTheOther() {
        String catalogueId = sellerWithCatalogue("cat-f10l", "p-f10l", "p-f10m");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen opens at `p-f10m`, the last key (1), so after deleting it the only product
        // left is `p-f10l` at key 0.
        ProductEditActivity.beginActivity(list, catalogueId, "p-f10m", false, new HashMap<>(Map.of(0, "p-f10l", 1, "p-f10m")));
        ProductEditActivity activity = Robolectric.buildActivity(ProductEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.mProduct != null && "p-f10m".equals(activity.mProduct.getId()));

        shadowOf(activity).clickMenuItem(R.id.delete_product_from_catalogue);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "p-f10l".equals(activity.mProduct.getId()));
    }

    @Test
    public void discountByPercentIsSavedAsDiscountedPrice() {
        String catalogueId = sellerWithCatalogue("cat-f11", "p-f11");
        ProductEditActivity activity = open(catalogueId, "p-f11");

        // Ten percent off the price of 200 fills the discount field with 180.00.
        DialogDiscountPercent dialog = openDiscountPercent(activity);
        ((EditText) dialog.getView().findViewById(R.id.edit_percentage)).setText("10");
        dialog.getView().findViewById(R.id.text_set_percentage).performClick();
        waitFor(() -> "180.00".equals(activity.discountInput.getText().toString()));
        activity.vSaveBarSaveButton.performClick();

        waitFor(() -> DatabaseBackend.get("products/p-f11/discounted_price") != null);
        // The discounted price is stored as an absolute amount, not as the percentage typed.
        assertEquals(180.0, ((Number) DatabaseBackend.get("products/p-f11/discounted_price")).doubleValue(), 0.001);

        // The price typed again: a lone point keeps the discount, a decimal comma is read, and a
        // cleared price takes the discount with it
        activity.vPriceView.getEditText().setText(".");
        assertEquals("180.00", activity.discountInput.getText().toString());
        // The comma is read as a decimal point: 100.50 less 10% is 90.45.
        activity.vPriceView.getEditText().setText("100,50");
        assertEquals("90.45", activity.discountInput.getText().toString());
        activity.vPriceView.getEditText().setText("");
        assertEquals("", activity.discountInput.getText().toString());
    }

    @Test
    public void aDiscountOver100PercentIsRefusedAndNothingSaved() {
        String catalogueId = sellerWithCatalogue("cat-f11x", "p-f11x");
        ProductEditActivity activity = open(catalogueId, "p-f11x");

        DialogDiscountPercent dialog = openDiscountPercent(activity);
        ((EditText) dialog.getView().findViewById(R.id.edit_percentage)).setText("120");
        dialog.getView().findViewById(R.id.text_set_percentage).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.discount_percent_cant_be_greater_than_100), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertEquals("", activity.discountInput.getText().toString());
        assertNull(DatabaseBackend.get("products/p-f11x/discounted_price"));
    }

    @Test
    public void mediaIsAddedSetAsDefaultDeletedAndTheVideoPlays() throws Exception {
        String catalogueId = sellerWithCatalogue("cat-f2", "p-f2");
        // Picture URLs are built under the images bucket at `<UID>/products/`, the same base
        // passed to the thumbnail clicks below.
        String images = UploadEndpoints.bucketUrl(UploadEndpoints.IMAGES_BUCKET) + "/" + UID + "/products/";
        DatabaseBackend.set("products/p-f2/pictures", Map.of(
                "pic1", Map.of("id", "pic1", "url", images + "pic1.jpg", "prepared", true),
                "pic2", Map.of("id", "pic2", "url", images + "pic2.jpg", "prepared", true)));
        DatabaseBackend.set("products/p-f2/default_picture_id", "pic1");
        DatabaseBackend.set("products/p-f2/videos", Map.of(
                "vid1", Map.of("id", "vid1", "prepared", true, "processed", true)));
        ProductEditActivity activity = open(catalogueId, "p-f2");

        // An image picked in the gallery picker
        File file = new File(activity.getCacheDir(), "new-picture.png");
        // A real 8×8 PNG is written so the picked entry points at a readable file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageEntry picked = new ImageEntry(file.getPath());
        picked.imageId = 41L;
        activity.onPickedSuccessfully(new ArrayList<>(List.of(picked)));
        // Two seeded pictures plus the picked one make three.
        waitFor(() -> ((Map<?, ?>) DatabaseBackend.get("products/p-f2/pictures")).size() == 3);

        // The second picture, opened full screen, is made the default
        activity.onEditProductImageThumbnailClicked(images + "pic2.jpg");
        Intent viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer's answer comes back as the `SET_AS_DEFAULT` result code, with the picture's
        // id in the `image_id` extra.
        shadowOf(activity).receiveResult(viewer, ProductEditActivity.SET_AS_DEFAULT, new Intent().putExtra("image_id", "pic2"));
        // The screen's own product takes the new default once the server's answer is back
        waitFor(() -> "pic2".equals(DatabaseBackend.get("products/p-f2/default_picture_id"))
                && "pic2".equals(activity.mProduct.getDefaultPictureId()));

        // The first one is deleted from its viewer
        activity.onEditProductImageThumbnailClicked(images + "pic1.jpg");
        viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The same viewer path with the `DELETE_IMAGE` result code removes that picture's node.
        shadowOf(activity).receiveResult(viewer, ProductEditActivity.DELETE_IMAGE, new Intent().putExtra("image_id", "pic1"));
        waitFor(() -> DatabaseBackend.get("products/p-f2/pictures/pic1") == null);

        // The video plays from where the processed upload is served
        activity.onEditProductVideoThumbnailClicked("vid1");
        Intent video = shadowOf(activity).getNextStartedActivityForResult().intent;
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        PlayerView playerView = player.findViewById(R.id.exo_video_view);
        waitFor(() -> playerView.getPlayer() != null && playerView.getPlayer().getCurrentMediaItem() != null);
        // The played URL is the video output bucket, then `<productId>/MP4/<productId>.mp4`.
        assertEquals(UploadEndpoints.bucketUrl(UploadEndpoints.VIDEOS_OUTPUT_BUCKET) + "/p-f2/MP4/p-f2.mp4",
                playerView.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(playerView.getPlayer().getPlayWhenReady());
    }

    @Test
    public void tagsAreReorderedAndRemoved() {
        String catalogueId = sellerWithCatalogue("cat-f3", "p-f3");
        Map<String, Object> tags = new HashMap<>();
        String[] titles = {"Cotton", "Summer", "Festive"};
        for (int i = 0; i < titles.length; i++) {
            // Each tag is keyed by its title with position `p` (0, 1, 2 in array order), `v` set
            // to true and a timestamp `t`, and is stored on both the product and the catalogue.
            tags.put(titles[i], Map.of("title", titles[i], "p", i, "v", true, "t", 1700000000000L + i));
        }
        DatabaseBackend.set("products/p-f3/tags", tags);
        DatabaseBackend.set("catalogues/cat-f3/tags", tags);
        ProductEditActivity activity = open(catalogueId, "p-f3");

        activity.vEditButton.performClick();
        // The dialog's private `product` field is read by reflection to know the dialog has loaded
        // its data.
        waitFor(() -> activity.productTagsDialog != null && ReflectionHelpers.getField(activity.productTagsDialog, "product") != null);
        ProductTagsDialog dialog = activity.productTagsDialog;
        SetArrayList<Tag> current = activity.mProduct.getProductTagList();
        SetArrayList<Tag> dragged = new SetArrayList<>();
        // The new order is Festive, Cotton, Summer; after Cotton is deleted, Festive must keep
        // position 0 and Summer must be stored at 2.
        for (String title : new String[]{"Festive", "Cotton", "Summer"}) {
            dragged.add(title, current.get(title));
        }
        dialog.reorderTags(dragged);
        dialog.deleteTag(current.get("Cotton"));

        waitFor(() -> DatabaseBackend.get("products/p-f3/tags/Cotton") == null);
        assertEquals(0L, ((Number) DatabaseBackend.get("products/p-f3/tags/Festive/p")).longValue());
        assertEquals(2L, ((Number) DatabaseBackend.get("products/p-f3/tags/Summer/p")).longValue());
        // The screen's own `tagsList` must drop Cotton too, not just the stored data.
        waitFor(() -> activity.tagsList.get("Cotton") == null);
    }

    @Test
    public void aProductThatCannotBeLoadedOpensForEditingWithoutACrash() {
        String catalogueId = sellerWithCatalogue("cat-f1g", "p-f1g");
        HashMap<Integer, String> ids = new HashMap<>();
        // No product is seeded under `p-gone`, so the screen opens with nothing to load.
        ids.put(0, "p-gone");
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ProductEditActivity.beginActivity(list, catalogueId, "p-gone", true, ids);
        ProductEditActivity activity = Robolectric.buildActivity(ProductEditActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

        // The sheet opens for editing and is laid out frame by frame, with no product to save.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertNull(activity.mProduct);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aMinimumOrderQuantityResetThatFailsAfterTheProductIsLeftIsNotACrash() {
        String catalogueId = sellerWithCatalogue("cat-f6r", "p-f6r");
        DatabaseBackend.set("paid-companies-meta/" + COMPANY, Map.of("planType", "PREMIUM",
                "expiryTime", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        // The product has its own MOQ of 5, so the reset-to-default link is shown and the reset
        // has something to change.
        DatabaseBackend.set("min-order-quantity/PRODUCT/p-f6r", 5);
        boolean[] planLoaded = {false};
        FeaturesAccessManager.getInstance().refreshCache().then(plan -> {
            planLoaded[0] = true;
        });
        ActivityController<ProductEditActivity> screen = screen(catalogueId, "p-f6r");
        EditProductDetailsFragment details = screen.get().editProductDetailsFragment;
        TextView reset = details.getViews().textResetToDefaultMoq;
        // The reset text appears only once the premium plan has loaded.
        waitFor(() -> planLoaded[0] && screen.get().getString(R.string.reset_to_catalogue_default).contentEquals(reset.getText()));

        reset.performClick();
        waitFor(() -> find(details.getChildFragmentManager(), DialogResetToDefault.class) != null);
        ConnectivityManager connectivity = (ConnectivityManager) screen.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info leaves the device with no connection before the reset
        // is confirmed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        find(details.getChildFragmentManager(), DialogResetToDefault.class).getView().findViewById(R.id.text_reset).performClick();
        // The screen is destroyed straight after the tap, and the pending main-looper work then
        // runs without a screen; the stored MOQ must still be 5.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5L, DatabaseBackend.get("min-order-quantity/PRODUCT/p-f6r"));
    }

    @Test
    public void weightAndTaxAreSavedFromTheNotesTab() {
        String catalogueId = sellerWithCatalogue("cat-f4", "p-f4");
        // A single 5% GST entry in the company's tax list, whose id is what the tax assignment
        // must store.
        DatabaseBackend.set("taxes/" + COMPANY + "/tax-gst", Map.of("taxType", "GST", "taxPercentage", 5));
        ProductEditActivity activity = open(catalogueId, "p-f4");
        ProductNotesFragment notes = activity.productNotesFragment;
        // The fragment's `binding` is set only once its view exists, so the fields below are
        // touched after that.
        waitFor(() -> notes.binding != null);

        // The supplier box reports its text once the product's notes have loaded
        waitFor(() -> ProductExtraDataManager.getInstance().getProductExtraData("p-f4") != null);

        notes.binding.editProductWeight.setText("0.75");
        notes.binding.editSupplierInfo.setText("Surat weavers");
        activity.vSaveBarSaveButton.performClick();
        waitFor(() -> DatabaseBackend.get("products/p-f4/weight") != null);
        // The weight typed as "0.75" is stored as a number and compared with a tolerance.
        assertEquals(0.75, ((Number) DatabaseBackend.get("products/p-f4/weight")).doubleValue(), 0.0001);
        waitFor(() -> "Surat weavers".equals(DatabaseBackend.get("product-extra-details/" + COMPANY + "/p-f4/supplierDetails")));

        // The tax picked from the company's tax list
        notes.applyTaxOnProduct(new TaxOption("tax-gst", "GST", 5.0, false), "p-f4");
        waitFor(() -> "tax-gst".equals(DatabaseBackend.get("product-taxes/p-f4")));
    }

    @Test
    public void inventoryIsTrackedAndItsQuantityChanged() {
        String catalogueId = sellerWithCatalogue("cat-f5", "p-f5");
        ProductEditActivity activity = open(catalogueId, "p-f5");
        // Inventory is kept per company and product, outside the product node.
        String inventory = "company-product-inventory/" + COMPANY + "/p-f5";
        AtomicReference<DialogProductInventory> tab = new AtomicReference<>();
        // The `AtomicReference` carries the fragment found inside the lambda out to the rest of
        // the test.
        waitFor(() -> {
            tab.set(find(activity.getSupportFragmentManager(), DialogProductInventory.class));
            // The tab has the product's inventory, which its answers update
            return tab.get() != null && tab.get().getView() != null && ReflectionHelpers.getField(tab.get(), "variantModel") != null;
        });

        // Tapping starts tracking; only after both the flag and the reset count of 1 are stored is
        // a quantity typed.
        tab.get().getView().findViewById(R.id.linear_track_inventory).performClick();
        // On its answer the screen resets the count to 1 (a quantity typed before that would be lost).
        waitFor(() -> Boolean.TRUE.equals(DatabaseBackend.get(inventory + "/trackInventory"))
                && Long.valueOf(1L).equals(DatabaseBackend.get(inventory + "/count")));
        ((EditText) tab.get().getView().findViewById(R.id.edit_inventory_quantity)).setText("25");

        // Typing alone is enough to store the new count: no save button is pressed.
        waitFor(() -> Long.valueOf(25L).equals(DatabaseBackend.get(inventory + "/count")));
    }

    @Test
    public void theProductIsSharedToWhatsAppWithItsLink() throws Exception {
        String catalogueId = sellerWithCatalogue("cat-f8", "p-f8");
        // A picture taken on this phone (its uuid recorded at an earlier start), kept as a local file as the app keeps it
        SharedPreferencesHelper.getInstance().putSharedPreference("uuid", "phone-f8");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p-f8.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DatabaseBackend.set("products/p-f8/default_picture_id", "pic1");
        DatabaseBackend.set("products/p-f8/pictures/pic1", Map.of("id", "pic1", "prepared", true,
                "url", UploadEndpoints.bucketUrl(UploadEndpoints.IMAGES_BUCKET) + "/" + UID + "/products/pic1.jpg",
                "uuid", SharedPreferencesHelper.getInstance().getSharedPreference("uuid"), "localAndroidUrl", file.getPath()));
        ProductEditActivity activity = open(catalogueId, "p-f8");

        shadowOf(activity).clickMenuItem(R.id.share_product);
        // Sharing runs through two dialogs: the app chooser, where WhatsApp is picked, then the
        // product share dialog's share button.
        shown(activity, DialogChooseAppShareImages.class).getDialog().findViewById(R.id.text_whatsapp).performClick();
        shown(activity, DialogProductShare.class).getDialog().findViewById(R.id.ll_share).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        // One product with one picture gives a single clip item.
        assertEquals(1, send.getClipData().getItemCount());
        // One product: its name, price and description go with the picture, then its showcase link.
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("https://"));
        assertEquals("*Silk saree p-f8*\n*₹ 200*\nRed with gold border\n\n"
                + activity.getString(R.string.buy_online_now_on_my_catalogue) + link, text);
        // The company name "Asha Textiles" and catalogue title "Sarees" appear in the path as
        // `asha-textiles/sarees`, and the product is selected by its query parameter.
        assertTrue(link, link.startsWith("https://lanritra.co/asha-textiles/sarees/") && link.endsWith("?productId=p-f8"));
    }

    @Test
    public void aPaymentLinkIsCreatedAndShared() {
        String catalogueId = sellerWithCatalogue("cat-f9", "p-f9");
        ProductEditActivity activity = openWithPayments(catalogueId, "p-f9");
        // The gateway is marked connected after the screen is opened but before the popup's share
        // tap.
        DatabaseBackend.set("payment-gateways/" + COMPANY, Map.of("connected", true));

        View popup = openPaymentLinkPopup(activity);
        popup.findViewById(R.id.linear_share_payment_link).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Links are stored per company; the test takes the first entry under the company.
        Map<?, ?> links = (Map<?, ?>) DatabaseBackend.get("payment-links/" + COMPANY);
        Map<?, ?> stored = (Map<?, ?>) links.values().iterator().next();
        assertEquals(stored.get("link"), send.getStringExtra(Intent.EXTRA_TEXT));
        // Nothing was changed in the popup, so the link charges the product's current price.
        assertEquals("DYNAMIC", stored.get("type"));
        assertEquals("p-f9", stored.get("entityId"));
    }

    @Test
    public void withoutAPaymentGatewayTheLinkIsRefusedAndThePaymentsSetupOpens() {
        String catalogueId = sellerWithCatalogue("cat-f9x", "p-f9x");
        ProductEditActivity activity = openWithPayments(catalogueId, "p-f9x");

        View popup = openPaymentLinkPopup(activity);
        popup.findViewById(R.id.linear_share_payment_link).performClick();

        // With no gateway stored, the tap must show the required-gateway toast and open
        // `AppExtensionActivity`, store no link and leave the progress view hidden.
        waitFor(() -> activity.getString(R.string.paytm_required).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AppExtensionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(DatabaseBackend.get("payment-links/" + COMPANY));
        assertEquals(View.GONE, popup.findViewById(R.id.linear_progress_container).getVisibility());
    }

    /** Opens the product for a paid seller in a country where payment links are offered. */
    private static ProductEditActivity openWithPayments(String catalogueId, String productId) {
        // A premium plan ending thirty days from now, plus payments enabled for IN and a company
        // location in IN, are the three settings this helper seeds.
        DatabaseBackend.set("paid-companies-meta/" + COMPANY, Map.of("planType", "PREMIUM",
                "expiryTime", System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
        DatabaseBackend.set("country-level-settings/v1/IN/showPaymentGateway", true);
        SharedPreferencesHelper.getInstance().setCompanyIpLocation("{\"countryCode\":\"IN\"}");
        // The location and the country's settings an earlier test's session found are not this one's.
        ReflectionHelpers.setStaticField(IpDataManager.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(CountrySpecificSettingsManager.class, "ourInstance", null);
        ProductEditActivity activity = open(catalogueId, productId);
        boolean[] planLoaded = {false};
        FeaturesAccessManager.getInstance().refreshCache().then(plan -> {
            planLoaded[0] = true;
        });
        // The payments action exists only after the plan has loaded, so both are awaited.
        waitFor(() -> planLoaded[0] && activity.findViewById(R.id.action_payment_dashboard) != null);
        return activity;
    }

    /** Taps the payments action and waits until the popup shows the product's price. */
    private static View openPaymentLinkPopup(ProductEditActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_payment_dashboard);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The popup is read from the application's latest popup window, not from the activity.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Waiting for " 200" ensures the popup has loaded the product before a test taps in it.
        waitFor(() -> ((TextView) popup.findViewById(R.id.text_display_price)).getText().toString().endsWith(" 200"));
        return popup;
    }

    private static <T extends DialogFragment> T shown(ProductEditActivity activity, Class<T> type) {
        // Waits until the dialog fragment exists and its dialog is showing, then looks it up once
        // more to return it.
        waitFor(() -> {
            T dialog = find(activity.getSupportFragmentManager(), type);
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
        });
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The first fragment of that class, searching the child fragments too. */
    public static <T> T find(FragmentManager manager, Class<T> type) {
        // Depth-first: a matching fragment is returned before its children are searched, and the
        // children of a fragment are searched only while it is added.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = find(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    private static DialogDiscountPercent openDiscountPercent(ProductEditActivity activity) {
        // Tapping the discount row opens the percent dialog; the test waits until both the dialog
        // and its view exist before returning it.
        activity.linearShowDiscount.performClick();
        waitFor(() -> activity.dialogDiscountPercent != null && activity.dialogDiscountPercent.getView() != null);
        return activity.dialogDiscountPercent;
    }
}
