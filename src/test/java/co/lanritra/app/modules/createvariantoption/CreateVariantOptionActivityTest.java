/*
 * Opens the variant option chooser for seeded products, types or picks colour and size options,
 * and checks the variant records, the catalogue screen's product rows and the stored size order.
 * Colours are on tab 0 and sizes on tab 1, each a ProductOptionListFragment page found by its
 * position argument. addOption waits for each option to register before the next is typed, so
 * later steps see a settled list. Activities are built from the intents that the product screen or
 * beginActivity queue.
 */
package co.lanritra.app.modules.createvariantoption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.modules.productedit.ProductEditActivityTest;
import co.lanritra.standin.DatabaseBackend;

/** Variants made by choosing a product's options, from the product screen's create-variant button. */
public class CreateVariantOptionActivityTest extends AppTestCase {

    @Test
    public void aColourAndTwoSizesMakeTwoVariants() {
        // Seeds a seller with the product and returns the catalogue's id, which the product screen
        // is opened with.
        String catalogueId = ProductEditActivityTest.sellerWithCatalogue("cat-f6", "p-f6");
        ProductEditActivity product = ProductEditActivityTest.open(catalogueId, "p-f6");
        product.findViewById(R.id.fab_create_variant).performClick();
        Intent intent = shadowOf(product).getNextStartedActivity();
        redInMAndL(Robolectric.buildActivity(CreateVariantOptionActivity.class, intent).setup().get());

        // One colour times two sizes gives two variants; the instanceof check waits out the moment
        // before the map exists.
        waitFor(() -> DatabaseBackend.get("products/p-f6/variants") instanceof Map
                && ((Map<?, ?>) DatabaseBackend.get("products/p-f6/variants")).size() == 2);
        List<Object> labels = new ArrayList<>();
        for (Object variantId : ((Map<?, ?>) DatabaseBackend.get("products/p-f6/variants")).keySet()) {
            // Each variant is its own products record whose parent points back at p-f6.
            labels.add(DatabaseBackend.get("products/" + variantId + "/label"));
            assertEquals("p-f6", DatabaseBackend.get("products/" + variantId + "/parent"));
        }
        // Natural order makes the check independent of map order: "Red / L" sorts before "Red /
        // M".
        labels.sort(null);
        assertEquals(List.of("Red / L", "Red / M"), labels);
    }

    /**
     * The chosen options show on the product's row of the catalogue screen: a typed colour and two
     * sizes as text, a colour picked from the usual ones as its swatch.
     */
    @Test
    public void chosenOptionsShowOnTheCatalogueRow() {
        String catalogueId = ProductEditActivityTest.sellerWithCatalogue("cat-f6r", "p-typed", "p-picked");
        redInMAndL(chooseOptions(catalogueId, "p-typed"));
        CreateVariantOptionActivity picked = chooseOptions(catalogueId, "p-picked");
        // Waits for the first page's usual colours to load, then picks the first one.
        waitFor(() -> page(picked, 0) != null && ((RecyclerView) page(picked, 0).findViewById(R.id.recycler_global_options)).getChildCount() > 0);
        ((RecyclerView) page(picked, 0).findViewById(R.id.recycler_global_options)).getChildAt(0)
                .findViewById(R.id.card_option_container).performClick();
        // The picked colour is registered once it appears in the colour tab's options.
        waitFor(() -> !picked.getOptionType(0).getProductOptionModels().isEmpty());

        // A bare activity serves only to queue the catalogue screen's intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CatalogueDetailActivity.beginActivity(home, catalogueId, false, false);
        CatalogueDetailActivity screen = Robolectric.buildActivity(CatalogueDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Allows up to 60 seconds and advances the main looper 50 ms per round, so delayed loads
        // reach the rows.
        waitFor(60_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)),
                () -> row(screen, "p-typed") != null && row(screen, "p-picked") != null
                        && ((TextView) row(screen, "p-typed").findViewById(R.id.size_color)).length() > 0
                        && row(screen, "p-picked").findViewById(R.id.flex_variant).getVisibility() == View.VISIBLE);
        // The typed product shows its one colour and two sizes as text.
        assertEquals("1 color, 2 sizes", ((TextView) row(screen, "p-typed").findViewById(R.id.size_color)).getText().toString());
        // The picked colour shows as a single swatch.
        assertEquals(1, ((ViewGroup) row(screen, "p-picked").findViewById(R.id.flex_variant)).getChildCount());
    }

    /** A second drag of the sizes, made before the server has answered the first, is saved too. */
    @Test
    public void twoQuickDragsOfTheSizesAreBothSaved() {
        String catalogueId = ProductEditActivityTest.sellerWithCatalogue("cat-f6d", "p-drag");
        CreateVariantOptionActivity activity = chooseOptions(catalogueId, "p-drag");
        TabLayout tabs = activity.findViewById(R.id.tabs_variant_option);
        waitFor(() -> tabs.getTabAt(1) != null);
        tabs.getTabAt(1).select();
        addOption(activity, 1, "S");
        addOption(activity, 1, "M");
        addOption(activity, 1, "L");
        ProductOptionsAdapter sizes = (ProductOptionsAdapter) ((RecyclerView) page(activity, 1).findViewById(R.id.recycler_product_options)).getAdapter();
        // Starting from S, M, L, dragging L up twice gives L, S, M, and this first drop is sent.
        // Moving M above S then gives L, M, S, and that second drop follows before the first is
        // answered.
        sizes.onItemMove(2, 1);
        sizes.onItemMove(1, 0);
        sizes.onDrop(2, 0);
        sizes.onItemMove(2, 1);
        sizes.onDrop(2, 1);

        // The server must end with the order of the second drop.
        waitFor(() -> List.of("L", "M", "S").equals(sizesOnServer("p-drag")));
    }

    /** The product's size labels in the order that the server keeps. */
    private static List<Object> sizesOnServer(String productId) {
        List<Map<?, ?>> options = new ArrayList<>();
        for (Object option : ((Map<?, ?>) DatabaseBackend.get("variant-options/" + productId + "/SIZES")).values()) {
            options.add((Map<?, ?>) option);
        }
        // Sorts by the stored position, read as any Number so Integer and Long both work.
        options.sort(Comparator.comparingLong(option -> ((Number) option.get("position")).longValue()));
        List<Object> labels = new ArrayList<>();
        options.forEach(option -> labels.add(option.get("label")));
        return labels;
    }

    /** Opens the option chooser for the product, as the product screen's create-variant button does. */
    private static CreateVariantOptionActivity chooseOptions(String catalogueId, String productId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CreateVariantOptionActivity.beginActivity(from, catalogueId, productId);
        return Robolectric.buildActivity(CreateVariantOptionActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Types the colour Red, then the sizes M and L. */
    private static void redInMAndL(CreateVariantOptionActivity activity) {
        addOption(activity, 0, "Red");
        ((TabLayout) activity.findViewById(R.id.tabs_variant_option)).getTabAt(1).select();
        addOption(activity, 1, "M");
        addOption(activity, 1, "L");
    }

    /** The catalogue screen's row of the product (titled "Silk saree <id>"), once laid out. */
    private static View row(CatalogueDetailActivity screen, String productId) {
        RecyclerView list = screen.findViewById(R.id.products_recycler_view);
        // A null list or one not yet laid out gives no row, and the caller's wait tries again.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.product_title);
            // contentEquals compares with the view's CharSequence, whatever its type.
            if (title != null && ("Silk saree " + productId).contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types the option in the tab's box, adds it and waits until the tab lists it. */
    private static void addOption(CreateVariantOptionActivity activity, int tab, String value) {
        // The tab's page may not exist yet, so it is waited for before use.
        waitFor(() -> page(activity, tab) != null);
        View page = page(activity, tab);
        ((EditText) page.findViewById(R.id.edit_option_value)).setText(value);
        page.findViewById(R.id.text_add_option).performClick();
        // Waiting until the label is listed keeps a quick next add from racing this one.
        waitFor(() -> activity.getOptionType(tab).getProductOptionModels().stream().anyMatch(o -> value.equals(o.getLabel())));
    }

    private static View page(CreateVariantOptionActivity activity, int tab) {
        // Pages are told apart by their "position" argument, and only pages with a view count.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProductOptionListFragment && fragment.getView() != null
                    && fragment.requireArguments().getInt("position") == tab) {
                return fragment.getView();
            }
        }
        return null;
    }
}
