/*
 * Exercises the catalogue screen under Robolectric, one user job per test: opening, creating
 * catalogues from the gallery, the camera or shared pictures, renaming, search and filters, tags,
 * sorting, deleting, copying and moving products, bulk price, notes, tax and inventory edits,
 * preview, theme and layout, pinning, deleting the catalogue and publishing to resellers. The
 * fields cat, p1, p2, activity and controller and the click, await and lookup helpers are
 * inherited from CatalogueScreenTestCase. Each test acts through the visible views or dialogs,
 * then checks both the product list on screen and the records written to the database backend. In
 * the seeded catalogue the Red saree costs under 600 and the Blue saree more, as the price filter
 * and the high-to-low sort show.
 */
package co.lanritra.app.modules.cataloguedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.databinding.FragmentBulkEditProductDetailsBinding;
import co.lanritra.app.modules.cataloguedetails.cataloguelist.CatalogueListDialog;
import co.lanritra.app.modules.cataloguedetails.dialogs.DialogBulkIncreaseDecreasePricing;
import co.lanritra.app.modules.cataloguedetails.dialogs.DialogSortProductConfirmation;
import co.lanritra.app.modules.cataloguedetails.filter.price.FilterByPriceDialog;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkEditProductDetailsFragment;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkInventoryFragment;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkNotesFragment;
import co.lanritra.app.modules.catalogue_settings.ThemeLayoutFragment;
import co.lanritra.app.modules.productedit.DialogDiscountPercent;
import co.lanritra.app.modules.qsconnect.DialogBetaFeature;
import co.lanritra.app.reactmodules.productlibrary.ReactProductLibraryActivity;
import co.lanritra.app.repository.companyexperiments.ResellerGroupCreationAllowed;
import co.lanritra.app.webview.AppExtensionActivity;
import co.lanritra.app.widget.CustomSpinner;
import co.lanritra.app.widget.DialogSortProduct;
import co.lanritra.standin.DatabaseBackend;
import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;

/** The jobs of the catalogue screen, each from its start on the screen. */
public class CatalogueDetailActivityTest extends CatalogueScreenTestCase {

    @Test
    public void openingACatalogueShowsItsProducts() {
        seedCatalogue();
        openCatalogue();

        assertEquals(List.of("Red saree", "Blue saree"), productTitles());
        // The title is read from the toolbar's fake_title view.
        assertEquals("Summer sarees", ((TextView) activity.findViewById(R.id.fake_title)).getText().toString());
    }

    @Test
    public void aNewCatalogueIsMadeFromImagesPickedInTheGallery() {
        // Storage permission is granted up front so no permission prompt comes before the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // As the home screen's new-catalogue button: beginActivity(this, "", true, false)
        Intent intent = catalogueIntent("");
        intent.putExtra("isNewCatalogue", true);
        intent.putExtra("isBlocking", false);
        open(intent);

        // Clicking before a listener is attached would do nothing, so the wait checks that the
        // view exists and that it has one.
        await(() -> activity.findViewById(R.id.linear_gallery_opener) != null
                && activity.findViewById(R.id.linear_gallery_opener).hasOnClickListeners());
        activity.findViewById(R.id.linear_gallery_opener).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The picker hands the two checked pictures to the list, which resumes
        controller.pause();
        fragment(CatalogueProductsFragment.class).onPickedSuccessfully(new ArrayList<>(List.of(
                new ImageEntry(image("gallery-1")), new ImageEntry(image("gallery-2")))));
        controller.resume();
        // Create-product in the upload-type dialog makes one product per picked image.
        click(fragment(ImageUploadTypeDialog.class), R.id.ll_create_product);

        // A second catalogue under c1 shows the new one was made beside the seeded cat.
        await(() -> node("companies/c1/catalogues").size() == 2);
        // The new id is the key that is not cat; get() throws if there is none, which fails the
        // test.
        String created = node("companies/c1/catalogues").keySet().stream().filter(id -> !id.equals(cat)).findFirst().get();
        // Two products, one per picked picture.
        await(() -> node("catalogues/" + created + "/productList").size() == 2);
    }

    @Test
    public void theOpenGalleryHintStopsScrollingWhenTheScreenCloses() {
        // A new user who has not made a catalogue yet
        SharedPreferencesHelper.getInstance().putSharedPreference("ONBOARDING_EVENTS", "{\"CATALOGUE_CREATED\":false}");
        // With CATALOGUE_CREATED false the new-catalogue screen shows the scrolling hint, whose
        // offset is kept in activity.dx.
        Intent intent = catalogueIntent("");
        intent.putExtra("isNewCatalogue", true);
        intent.putExtra("isBlocking", false);
        open(intent);
        // dx grows while the hint scrolls, so a positive value shows it started.
        await(() -> activity.dx > 0);

        // After destroy, one simulated second passes and dx must stay the same, so no scroll
        // callback still runs on the closed screen.
        controller.pause().stop().destroy();
        int scrolled = activity.dx;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(scrolled, activity.dx);
    }

    @Test
    public void aPhotoTakenWithTheCameraBecomesAProduct() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The device's camera app
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // An activity with an ACTION_IMAGE_CAPTURE filter in the default category lets the
        // screen's capture intent resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
        seedCatalogue();
        openCatalogue();

        // The camera opener sits in the edit mode entered from this menu item.
        clickMenu(R.id.edit_catalogue);
        activity.findViewById(R.id.linear_camera_opener).performClick();
        // The capture is started for a result; the test plays the camera's part.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent shot = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera writes its photo where the screen asked, and returns
        Files.copy(Paths.get(image("photo")), Paths.get(fragment(CatalogueProductsFragment.class).mCurrentPhotoPath), StandardCopyOption.REPLACE_EXISTING);
        // The result intent is null since the photo is already at mCurrentPhotoPath, where the
        // screen reads it.
        shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);

        // Three products: the two seeded plus the photo.
        await(() -> node("catalogues/" + cat + "/productList").size() == 3);
    }

    @Test
    public void picturesSharedFromAnotherAppBecomeANewCatalogue() {
        // A bare activity plays the other app's side that calls beginActivity.
        Activity sharer = Robolectric.buildActivity(Activity.class).setup().get();
        // beginActivity starts the screen for a result with a title and image paths; that intent
        // is then opened under test.
        CatalogueDetailActivity.beginActivity(sharer, "", true, "Festive sarees",
                new ArrayList<>(List.of(image("shared-1"), image("shared-2"))));
        open(shadowOf(sharer).getNextStartedActivityForResult().intent);

        await(() -> node("companies/c1/catalogues").size() == 2);
        String created = node("companies/c1/catalogues").keySet().stream().filter(id -> !id.equals(cat)).findFirst().get();
        await(() -> node("catalogues/" + created + "/productList").size() == 2);
        // The title passed in becomes the new catalogue's title.
        assertEquals("Festive sarees", DatabaseBackend.get("catalogues/" + created + "/title"));
    }

    @Test
    public void theProductLibraryOpensToAddProducts() {
        seedCatalogue();
        openCatalogue();

        clickMenu(R.id.edit_catalogue);
        activity.findViewById(R.id.linear_library_opener).performClick();

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent library = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReactProductLibraryActivity.class.getName(), library.getComponent().getClassName());
        // The library opens in ADD_PRODUCTS mode with this catalogue selected, so picked products
        // go into it.
        assertEquals("ADD_PRODUCTS", library.getStringExtra("mode"));
        assertEquals(cat, library.getStringExtra("selectedCatalogueId"));
    }

    @Test
    public void theCatalogueTitleIsChangedAndAnEmptyOneRefused() {
        seedCatalogue();
        openCatalogue();
        clickMenu(R.id.edit_catalogue);

        clickMenu(R.id.edit_catalogue_title);
        View popup = popup();
        ((EditText) popup.findViewById(R.id.title_edit_text)).setText("");
        popup.findViewById(R.id.save_button).performClick();
        // Idling delivers the toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_enter_a_catalogue_title), ShadowToast.getTextOfLatestToast());
        // The empty title was refused and the stored title is unchanged.
        assertEquals("Summer sarees", DatabaseBackend.get("catalogues/" + cat + "/title"));

        ((EditText) popup.findViewById(R.id.title_edit_text)).setText("Winter sarees");
        popup.findViewById(R.id.save_button).performClick();
        // The same popup stays open after the refusal and saves the second title.
        await(() -> "Winter sarees".equals(DatabaseBackend.get("catalogues/" + cat + "/title")));
    }

    @Test
    public void searchAndAPriceFilterNarrowTheList() {
        onPaidPlan();
        seedCatalogue();
        openCatalogue();

        clickMenu(R.id.action_main_search);
        // setQuery with false types the text without submitting, so the list narrows as the text
        // changes.
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("saree", false);
        // Both products match saree; the wait also needs no snackbar left on screen.
        await(() -> productTitles().size() == 2 && snackbars().isEmpty());

        clickMenu(R.id.action_filter);
        FilterByPriceDialog filter = fragment(FilterByPriceDialog.class);
        RecyclerView options = filter.getView().findViewById(R.id.recycler_filter_option);
        // less than with 600 keeps only the Red saree, the one priced under 600.
        clickRow(options, "less than");
        ((EditText) filter.getView().findViewById(R.id.edit_price)).setText("600");
        click(filter, R.id.button_apply_filter);

        await(() -> productTitles().equals(List.of("Red saree")));
    }

    @Test
    public void aVariantFilterNarrowsTheList() {
        onPaidPlan();
        seedCatalogue();
        // Only p2 gets a colour option, Blue, so filtering by it keeps the Blue saree.
        DatabaseBackend.set("variant-options/" + p2 + "/COLORS/o1", Map.of("label", "Blue", "rgb", List.of(0, 0, 255)));
        openCatalogue();

        clickMenu(R.id.action_main_search);
        clickMenu(R.id.action_filter);
        FilterByPriceDialog filter = fragment(FilterByPriceDialog.class);
        RecyclerView filters = filter.getView().findViewById(R.id.recycler_dynamic_filter);
        // The variants' header, then their colours
        await(() -> filters.getChildCount() == 2);
        // Row 1 is the colours filter, after the header in row 0.
        assertEquals("Colours", ((TextView) filters.getChildAt(1).findViewById(R.id.text_title)).getText().toString());
        CustomSpinner colours = filters.getChildAt(1).findViewById(R.id.spinner);
        colours.performClick();
        // Ticks the first dropdown option, the only colour, Blue.
        colours.getAdapter().getDropDownView(0, null, colours).findViewById(R.id.checkbox_value).performClick();
        // The dropdown closes: the window has its focus back
        colours.onWindowFocusChanged(true);
        // Applies once the dropdown has closed and the choice is kept.
        click(filter, R.id.button_apply_filter);

        await(() -> productTitles().equals(List.of("Blue saree")));
    }

    @Test
    public void productsTaggedInBulkAreBrowsedByTheirTag() {
        onPaidPlan();
        seedCatalogue();
        openCatalogue();

        select("Blue saree");
        clickMenu(R.id.multi_edit);
        // Tags added here go on every selected product, here only the Blue saree.
        fragment(BulkEditProductDetailsFragment.class).getViews().linearAddTags.performClick();
        BulkProductTagsDialog tags = fragment(BulkProductTagsDialog.class);
        ((EditText) tags.getView().findViewById(R.id.edit_tag_name)).setText("Silk");
        click(tags, R.id.text_add_tag);
        // The tag is written to the product and to the catalogue; p1, which was not selected, gets
        // none.
        await(() -> DatabaseBackend.get("products/" + p2 + "/tags/Silk") != null);
        await(() -> DatabaseBackend.get("catalogues/" + cat + "/tags/Silk") != null);
        assertNull(DatabaseBackend.get("products/" + p1 + "/tags/Silk"));
        click(tags, R.id.text_done);
        // Clears the selection before the tags are browsed.
        clickMenu(R.id.action_deselect_all);

        ((RecyclerView) activity.findViewById(R.id.products_recycler_view)).scrollToPosition(0);
        // Scrolling to the top brings the tags row into view; it is awaited because the list binds
        // it later.
        await(() -> activity.findViewById(R.id.rc_tags_list) != null);
        // Tapping the Silk tag shows only products that carry it.
        clickRow(activity.findViewById(R.id.rc_tags_list), "Silk");
        await(() -> productTitles().equals(List.of("Blue saree")));
    }

    @Test
    public void aSortIsConfirmedAndApplied() {
        seedCatalogue();
        openCatalogue();

        manage(R.string.sort_products);
        click(fragment(DialogSortProduct.class), R.id.constraint_layout_high_to_low);
        DialogSortProductConfirmation confirmation = fragment(DialogSortProductConfirmation.class);
        // The confirmation names the chosen order before anything is stored.
        assertEquals(activity.getString(R.string.highToLowMessage),
                ((TextView) confirmation.getView().findViewById(R.id.text_message)).getText().toString());
        click(confirmation, R.id.text_confirm);

        // High to low puts the dearer Blue saree first.
        await(() -> productTitles().equals(List.of("Blue saree", "Red saree")));
        Map<String, Object> positions = node("catalogues/" + cat + "/productList");
        // p2, now first on screen, holds the larger stored position.
        assertTrue(((Number) positions.get(p2)).doubleValue() > ((Number) positions.get(p1)).doubleValue());
    }

    @Test
    public void selectedProductsAreDeleted() {
        seedCatalogue();
        openCatalogue();

        select("Red saree");
        clickMenu(R.id.delete_items);
        confirm();

        await(() -> productTitles().equals(List.of("Blue saree")));
        // The deleted product leaves the catalogue's productList.
        assertNull(DatabaseBackend.get("catalogues/" + cat + "/productList/" + p1));
        // The remaining product keeps its stored value of 1.
        assertEquals(1L, ((Number) DatabaseBackend.get("catalogues/" + cat + "/productList/" + p2)).longValue());
    }

    @Test
    public void selectedProductsAreCopiedAndMovedToAnotherCatalogue() {
        seedCatalogue();
        // Second catalogue, cat with a w suffix, registered under c1 so it appears in the
        // catalogue list.
        String winter = cat + "w";
        DatabaseBackend.set("catalogues/" + winter, Map.of("id", winter, "title", "Winter sarees", "belongsToCompanyId", "c1",
                "timestamp_created", 1L));
        DatabaseBackend.set("companies/c1/catalogues/" + winter, true);
        openCatalogue();

        select("Red saree");
        clickMenu(R.id.create_catalogue);
        click(fragment(CreateOrAddToExistingCatalogueDialog.class), R.id.linear_add_to_existing_catalogue);
        clickRow(fragment(CatalogueListDialog.class).getView().findViewById(R.id.recycler_catalogue_list), "Winter sarees");
        confirm();
        await(() -> node("catalogues/" + winter + "/productList").size() == 1);
        // Adding to an existing catalogue makes a copy with a new product id and the same name,
        // while p1 stays in the source.
        String copy = node("catalogues/" + winter + "/productList").keySet().iterator().next();
        assertEquals("Red saree", DatabaseBackend.get("products/" + copy + "/name"));
        assertNotNull(DatabaseBackend.get("catalogues/" + cat + "/productList/" + p1));

        // The Red saree selection is still in place from the copy step.
        clickMenu(R.id.create_catalogue);
        click(fragment(CreateOrAddToExistingCatalogueDialog.class), R.id.linear_move_to_existing_catalogue);
        clickRow(fragment(CatalogueListDialog.class).getView().findViewById(R.id.recycler_catalogue_list), "Winter sarees");
        confirm();
        // Moving keeps the product id p1, now in the target and gone from the source.
        await(() -> DatabaseBackend.get("catalogues/" + winter + "/productList/" + p1) != null);
        assertNull(DatabaseBackend.get("catalogues/" + cat + "/productList/" + p1));
        await(() -> productTitles().equals(List.of("Blue saree")));
    }

    @Test
    public void bulkPriceDiscountAndIncreaseAreApplied() {
        onPaidPlan();
        seedCatalogue();
        openCatalogue();

        select("Red saree", "Blue saree");
        clickMenu(R.id.multi_edit);
        // The sheet's binding gives direct access to its inputs and buttons.
        FragmentBulkEditProductDetailsBinding sheet = fragment(BulkEditProductDetailsFragment.class).getViews();
        sheet.editPriceInput.setText("600");
        sheet.buttonSavePrice.performClick();
        // The snackbar text is prices_changed_for_items with a count of 2.
        await(() -> snackbars().contains(activity.getString(R.string.prices_changed_for_items, 2)));
        assertEquals(600.0, price(p1, "price"), 0.001);
        assertEquals(600.0, price(p2, "price"), 0.001);

        sheet.linearOfferDiscount.performClick();
        // The discount dialog is a framework fragment added with an empty tag, so it is looked up
        // by that tag.
        await(() -> activity.getFragmentManager().findFragmentByTag("") instanceof DialogDiscountPercent);
        DialogDiscountPercent discount = (DialogDiscountPercent) activity.getFragmentManager().findFragmentByTag("");
        ((EditText) discount.getView().findViewById(R.id.edit_percentage)).setText("10");
        discount.getView().findViewById(R.id.text_set_percentage).performClick();
        await(() -> DatabaseBackend.get("products/" + p2 + "/discounted_price") != null);
        // 10 percent off 600 gives 540.
        assertEquals(540.0, price(p1, "discounted_price"), 0.001);

        sheet.textBulkIncreaseDecreasePricing.performClick();
        DialogBulkIncreaseDecreasePricing increase = fragment(DialogBulkIncreaseDecreasePricing.class);
        ((EditText) increase.getView().findViewById(R.id.edit_percentage)).setText("10");
        click(increase, R.id.button_save_price_by_percentage);
        confirm();
        // A 10 percent increase on 600 gives 660 for both products.
        await(() -> price(p1, "price") == 660.0 && price(p2, "price") == 660.0);
    }

    /**
     * Returns -1 when the field is missing or not a number, so awaits keep polling instead of
     * throwing.
     */
    private static double price(String productId, String field) {
        Object price = DatabaseBackend.get("products/" + productId + "/" + field);
        return price instanceof Number ? ((Number) price).doubleValue() : -1;
    }

    @Test
    public void aSelectedProductCopiedToANewCatalogueIsShownThere() {
        seedCatalogue();
        openCatalogue();

        select("Red saree");
        clickMenu(R.id.create_catalogue);
        click(fragment(CreateOrAddToExistingCatalogueDialog.class), R.id.linear_create_new_catalogue);
        confirm();

        // The screen now shows the new catalogue, with its copy of the product
        await(() -> productTitles().equals(List.of("Red saree")));
        // Two catalogues under c1, and the source still lists both products: the product was
        // copied, not moved.
        assertEquals(2, node("companies/c1/catalogues").size());
        assertEquals(2, node("catalogues/" + cat + "/productList").size());
    }

    @Test
    public void bulkNotesTaxAndInventoryAreSaved() {
        onPaidPlan();
        seedCatalogue();
        // One GST tax of 5 percent for c1, the only row the tax popup should list.
        DatabaseBackend.set("taxes/c1/gst5", Map.of("taxType", "GST", "taxPercentage", 5));
        openCatalogue();

        select("Red saree", "Blue saree");
        clickMenu(R.id.multi_edit);
        BulkNotesFragment notes = fragment(BulkNotesFragment.class);
        ((EditText) notes.getView().findViewById(R.id.edit_private_notes)).setText("From Surat");
        click(notes, R.id.button_save_private_notes);
        await(() -> snackbars().contains(activity.getString(R.string.private_notes_saved)));
        assertEquals("From Surat", DatabaseBackend.get("product-extra-details/c1/" + p1 + "/privateNotes"));
        assertEquals("From Surat", DatabaseBackend.get("product-extra-details/c1/" + p2 + "/privateNotes"));

        click(notes, R.id.text_add_tax);
        // Waits for the popup and its single tax row.
        await(() -> popup() != null && ((ViewGroup) popup().findViewById(R.id.linear_taxes)).getChildCount() == 1);
        ((ViewGroup) popup().findViewById(R.id.linear_taxes)).getChildAt(0).performClick();
        // Each product's tax entry holds the tax id gst5.
        await(() -> "gst5".equals(DatabaseBackend.get("product-taxes/" + p1)) && "gst5".equals(DatabaseBackend.get("product-taxes/" + p2)));

        // Turning on tracking opens the quantity dialog.
        click(fragment(BulkInventoryFragment.class), R.id.linear_track_inventory);
        DialogBulkInventoryFragment quantity = fragment(DialogBulkInventoryFragment.class);
        ((EditText) quantity.getView().findViewById(R.id.edit_quantity)).setText("12");
        click(quantity, R.id.text_save);
        String inventory = "company-product-inventory/c1/";
        // Both flags and both counts are awaited before the counts are read.
        await(() -> Boolean.TRUE.equals(DatabaseBackend.get(inventory + p1 + "/trackInventory"))
                && Boolean.TRUE.equals(DatabaseBackend.get(inventory + p2 + "/trackInventory"))
                && DatabaseBackend.get(inventory + p1 + "/count") != null && DatabaseBackend.get(inventory + p2 + "/count") != null);
        // The typed 12 is stored as a whole number for each product.
        assertEquals(12L, ((Number) DatabaseBackend.get(inventory + p1 + "/count")).longValue());
        assertEquals(12L, ((Number) DatabaseBackend.get(inventory + p2 + "/count")).longValue());
    }

    @Test
    public void previewOpensTheCatalogueLinkInTheBrowser() {
        seedCatalogue();
        openCatalogue();

        clickMenu(R.id.preview_catalogue);

        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the link's scheme is checked.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http"));
    }

    @Test
    public void aPreviewWhoseLinkCannotBeMadeSaysSo() {
        seedCatalogue();
        openCatalogue();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the link can't be made, and the screen must report it.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        clickMenu(R.id.preview_catalogue);

        await(() -> activity.getString(R.string.something_went_wrong_please_try_again).equals(ShadowToast.getTextOfLatestToast()));
        // The dialog shown while making the link is closed again, and no browser starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void theThemeOpensAndTheLayoutIsChanged() {
        seedCatalogue();
        openCatalogue();

        manage(R.string.theme_layout);
        // Changing the theme opens the web extension screen.
        click(fragment(ThemeLayoutFragment.class), R.id.linear_change_theme);
        Intent themes = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppExtensionActivity.class.getName(), themes.getComponent().getClassName());

        manage(R.string.theme_layout);
        click(fragment(ThemeLayoutFragment.class), R.id.linear_change_layout);
        ChangeLayoutDialogFragment layout = fragment(ChangeLayoutDialogFragment.class);
        click(layout, R.id.radio_tags_first);
        click(layout, R.id.text_save);
        // Tags first is stored as TAGS in the catalogue's experiments.
        await(() -> "TAGS".equals(DatabaseBackend.get("catalogue-experiments/" + cat + "/homeLayout")));
    }

    @Test
    public void pinShowsTheShareNotificationAndUnpinRemovesIt() {
        seedCatalogue();
        openCatalogue();
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);

        activity.findViewById(R.id.linear_pin).performClick();
        // Pin state is kept in shared preferences, and one notification is posted.
        await(() -> SharedPreferencesHelper.getInstance().isCataloguedPined(cat));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(activity.getString(R.string.unpin), ((TextView) activity.findViewById(R.id.text_pin)).getText().toString());

        activity.findViewById(R.id.linear_pin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping again unpins and removes the notification.
        assertEquals(false, SharedPreferencesHelper.getInstance().isCataloguedPined(cat));
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theCatalogueIsDeleted() {
        seedCatalogue();
        openCatalogue();

        manage(R.string.delete_catalogue);
        confirm();

        await(() -> activity.isFinishing());
        // Both the catalogue record and its entry under c1 are gone.
        assertNull(DatabaseBackend.get("catalogues/" + cat));
        assertNull(DatabaseBackend.get("companies/c1/catalogues/" + cat));
    }

    @Test
    public void theCatalogueIsPublishedToTheResellerChannel() {
        seedCatalogue();
        DatabaseBackend.set("company-experiments/c1/resellerGroupCreationAllowed", true);
        // The company flag is set first, then the listener is attached so the app reads it.
        ResellerGroupCreationAllowed.getInstance().attachListener();
        openCatalogue();

        clickMenu(R.id.menu_reseller_channel);
        click(fragment(ResellerChannelCatalogueDialog.class), R.id.linear_publish_reseller);
        confirm();

        // Publishing writes the catalogue under c1's published catalogues.
        await(() -> DatabaseBackend.get("connect-published-catalogues/c1/" + cat) != null);
        await(() -> activity.getString(R.string.catalogue_published_to_resellers).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutTheResellerChannelTheSellerCanOnlyAskForIt() {
        seedCatalogue();
        // No company flag is set here, so publishing is offered only as a beta request.
        ResellerGroupCreationAllowed.getInstance().attachListener();
        openCatalogue();

        clickMenu(R.id.menu_reseller_channel);
        click(fragment(ResellerChannelCatalogueDialog.class), R.id.linear_publish_reseller);
        // The beta dialog is a framework fragment added with an empty tag.
        await(() -> activity.getFragmentManager().findFragmentByTag("") instanceof DialogBetaFeature);
        ((DialogBetaFeature) activity.getFragmentManager().findFragmentByTag("")).getView()
                .findViewById(R.id.text_positive).performClick();

        await(() -> activity.getString(R.string.we_have_received_your_request).equals(ShadowToast.getTextOfLatestToast()));
        // The access request is stored for c1, and nothing is published.
        assertNotNull(DatabaseBackend.get("connect-access-requests/c1"));
        assertNull(DatabaseBackend.get("connect-published-catalogues/c1/" + cat));
    }
}
