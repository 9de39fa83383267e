/*
 * Checks the resell flow that starts from a supplier's resell link. `supplierCatalogue` writes a
 * two-product catalogue, a showcase pointing at it, and the domainMap and domainMapTags entries
 * that map the link path to that showcase. `openResellLink` then starts ResellCatalogueActivity
 * with the link and keeps the activity in a field. `dialog` and `shown` poll that activity's
 * fragments for a showing dialog of a given class, and `text` reads a view from it. The tests
 * cover a full copy with a margin, a repeat copy, selecting nothing, and a link that maps to
 * nothing.
 */
package co.lanritra.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import co.lanritra.standin.DatabaseBackend;

/**
 * A reseller opens a supplier's resell link (the ResellCatalogueActivity deep link), confirms,
 * sets margins and has the catalogue copied into their account by the functions host.
 */
public class ResellCatalogueActivityTest extends AppTestCase {

    /**
     * The supplier, catalogue and key part of the link. `supplierCatalogue` always maps this path,
     * and a different last part maps to nothing.
     */
    private static final String LINK_PATH = "sharma-sarees/bridal-collection/ab12";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by `openResellLink` and read by the dialog lookups and the finishing checks, so it must
     * be opened before either is used.
     */
    private ResellCatalogueActivity activity;

    /** The app's logout, as between two users: the caches of an earlier test's session go. */
    @Before
    public void endEarlierSession() {
        // The callback is empty because the test only needs logout to clear caches, not to wait
        // for the result.
        App.logout(done -> {
        });
    }

    @Test
    public void supplierCatalogueIsCopiedWithTheMarginIntoTheResellersAccount() {
        // Catalogue ids differ per test so that their rows in the shared backend do not overlap.
        supplierCatalogue("rs-bridal");
        signIn("u-rs", "c-rs", "Meera Boutique");
        openResellLink(LINK_PATH);

        DialogFragment info = dialog(ResellCatalogueInfoDialog.class);
        // The info dialog fills in after the catalogue loads, so the test waits for the title.
        waitFor(() -> text(info, R.id.tv_catalogue_title).equals("Bridal Collection"));
        assertEquals("by Sharma Sarees", text(info, R.id.tv_brand_name));
        // The count comes from the two entries in the catalogue's `productList`.
        assertEquals("2 " + app.getString(R.string.products), text(info, R.id.tv_products_count));
        info.getDialog().findViewById(R.id.ll_continue).performClick();

        DialogFragment bulkEdit = dialog(ResellBulkEditDialogFragment.class);
        // Waiting for the count of 2 ensures both products are loaded before a margin is entered.
        waitFor(() -> text(bulkEdit, R.id.tv_all_product).equals(app.getString(R.string.all_products) + "(2)"));
        // A margin of 10 percent on every product.
        ((EditText) bulkEdit.getDialog().findViewById(R.id.edt_margin)).setText("10");
        // The margin applies to products held in this price cache, so both must be there before
        // continuing.
        waitFor(() -> BulkProductPriceCache.getInstance().getProductsMap().size() == 2);
        bulkEdit.getDialog().findViewById(R.id.ll_continue).performClick();
        waitFor(() -> text(bulkEdit, R.id.tv_title).equals(app.getString(R.string.catalog_is_ready)));

        // Exactly one new catalogue must appear under the reseller's company.
        Map<?, ?> copies = (Map<?, ?>) DatabaseBackend.get("companies/c-rs/catalogues");
        assertEquals(1, copies.size());
        String copyId = (String) copies.keySet().iterator().next();
        assertEquals("Bridal Collection", DatabaseBackend.get("catalogues/" + copyId + "/title"));
        // The copy is recorded against the reseller and the source catalogue, and the next test
        // relies on such a record to ask before copying again.
        assertEquals(copyId, DatabaseBackend.get("duplicated-catalogues/c-rs/rs-bridal/newCatalogueId"));
        List<Double> prices = new ArrayList<>();
        for (Object productId : ((Map<?, ?>) DatabaseBackend.get("catalogues/" + copyId + "/productList")).keySet()) {
            // Each copied product must carry the new price and belong to the reseller's company.
            prices.add(((Number) DatabaseBackend.get("products/" + productId + "/price")).doubleValue());
            assertEquals("c-rs", DatabaseBackend.get("products/" + productId + "/belongsToCompanyId"));
        }
        // Sorting removes dependence on key order. A 10% margin turns 1000 into 1100 and 2000 into
        // 2200.
        prices.sort(null);
        assertEquals(List.of(1100.0, 2200.0), prices);

        // "Go to catalogue" opens the copy through a TaskStackBuilder (which Robolectric does not
        // record) and closes the resell screen.
        bulkEdit.getDialog().findViewById(R.id.ll_go_to_catalogue).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void catalogueCopiedBeforeAsksToCopyItAgain() {
        supplierCatalogue("rs-again");
        signIn("u-rs2", "c-rs2", "Meera Boutique");
        // A record of an earlier copy of this catalogue for this reseller, which makes the app ask
        // for permission before the info dialog.
        DatabaseBackend.set("duplicated-catalogues/c-rs2/rs-again", Map.of("newCatalogueId", "earlier-copy"));
        openResellLink(LINK_PATH);

        DialogFragment again = dialog(DuplicateCataloguePermissionDialog.class);
        // Continuing from the permission dialog must lead on to the usual info dialog.
        again.getDialog().findViewById(R.id.text_continue).performClick();
        dialog(ResellCatalogueInfoDialog.class);
    }

    @Test
    public void resellingWithNoProductSelectedAsksToSelectOne() {
        supplierCatalogue("rs-none");
        signIn("u-rs3", "c-rs3", "Meera Boutique");
        openResellLink(LINK_PATH);
        dialog(ResellCatalogueInfoDialog.class).getDialog().findViewById(R.id.ll_continue).performClick();
        DialogFragment bulkEdit = dialog(ResellBulkEditDialogFragment.class);
        // Waits until the bulk edit dialog shows the "reselling all" state before toggling it.
        waitFor(() -> text(bulkEdit, R.id.tv_resell_all).equals(app.getString(R.string.reselling_all)));

        // Unticking "reselling all" leaves nothing to copy.
        bulkEdit.getDialog().findViewById(R.id.tv_resell_all).performClick();

        assertEquals(View.VISIBLE, bulkEdit.getDialog().findViewById(R.id.tv_select_product_message).getVisibility());
        assertEquals(View.GONE, bulkEdit.getDialog().findViewById(R.id.ll_continue).getVisibility());
        // With nothing selected the count reads 0 and the continue button is hidden, so no copy
        // can start.
        assertEquals(app.getString(R.string.products) + "(0)", text(bulkEdit, R.id.tv_all_product));
    }

    @Test
    public void linkThatLeadsNowhereSaysSoAndCloses() {
        supplierCatalogue("rs-gone");
        signIn("u-rs4", "c-rs4", "Meera Boutique");
        // `zz99` has no domainMap entry, so the link leads to no showcase.
        openResellLink("sharma-sarees/bridal-collection/zz99");

        waitFor(() -> app.getString(R.string.no_data_available).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        // Nothing may have been copied into the reseller's account.
        assertNull(DatabaseBackend.get("companies/c-rs4/catalogues"));
    }

    // ---- the supplier's shared catalogue and the link

    /**
     * Sharma Sarees' catalogue of two sarees (1000 and 2000), shared for resale under LINK_PATH,
     * as the link service writes it: domainMap → showcase → catalogue.
     */
    private void supplierCatalogue(String catalogueId) {
        // The supplier's name appears in the info dialog as the brand ("by Sharma Sarees").
        DatabaseBackend.set("companies/c-supplier", Map.of("id", "c-supplier", "name", "Sharma Sarees", "currencyCode", "INR"));
        DatabaseBackend.set("catalogues/" + catalogueId, Map.of("id", catalogueId, "title", "Bridal Collection",
                "belongsToCompanyId", "c-supplier", "productList", Map.of(catalogueId + "-red", 2L, catalogueId + "-gold", 1L)));
        product(catalogueId + "-red", catalogueId, "Red silk saree", 1000L);
        product(catalogueId + "-gold", catalogueId, "Gold zari saree", 2000L);
        DatabaseBackend.set("showcases/sc-" + catalogueId, Map.of("id", "sc-" + catalogueId,
                "catalogueId", Map.of(catalogueId, true), "sentByCompanyId", "c-supplier"));
        // Link path to showcase id; this lookup is how the activity gets from the link to the
        // catalogue.
        DatabaseBackend.set("domainMap/" + LINK_PATH, "sc-" + catalogueId);
        // Tags the same path as a resell link and repeats its showcase id.
        DatabaseBackend.set("domainMapTags/" + LINK_PATH, Map.of("showcaseId", "sc-" + catalogueId,
                "resell_catalogue", "resell_catalogue"));
    }

    private void product(String productId, String catalogueId, String name, long price) {
        DatabaseBackend.set("products/" + productId, Map.of("id", productId, "name", name, "price", price,
                "belongsToCompanyId", "c-supplier", "belongsToCatalogueId", catalogueId));
    }

    private void openResellLink(String path) {
        // The path is appended after the resell prefix, so the link is the host, `resell/`, then
        // supplier, catalogue and key.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lanritra.co/resell/" + path));
        activity = Robolectric.buildActivity(ResellCatalogueActivity.class, intent).setup().get();
    }

    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        // Polls until the dialog is both attached and showing, then looks it up again to return
        // it.
        waitFor(() -> shown(type) != null);
        return shown(type);
    }

    private DialogFragment shown(Class<? extends DialogFragment> type) {
        // Only the activity's support fragment manager is searched, so nested fragments' dialogs
        // are not found.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static String text(DialogFragment dialog, int id) {
        // Assumes the id is a TextView inside a dialog that is showing, so it is only called after
        // `dialog` has returned that fragment.
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }
}
