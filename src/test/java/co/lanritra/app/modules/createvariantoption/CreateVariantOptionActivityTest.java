package co.lanritra.app.modules.createvariantoption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.modules.productedit.ProductEditActivityTest;
import co.lanritra.standin.DatabaseBackend;

/** Variants made by choosing a product's options, from the product screen's create-variant button. */
public class CreateVariantOptionActivityTest extends AppTestCase {

    @Test
    public void aColourAndTwoSizesMakeTwoVariants() {
        String catalogueId = ProductEditActivityTest.sellerWithCatalogue("cat-f6", "p-f6");
        ProductEditActivity product = ProductEditActivityTest.open(catalogueId, "p-f6");
        product.findViewById(R.id.fab_create_variant).performClick();
        Intent intent = shadowOf(product).getNextStartedActivity();
        CreateVariantOptionActivity activity = Robolectric.buildActivity(CreateVariantOptionActivity.class, intent).setup().get();

        addOption(activity, 0, "Red");
        ((TabLayout) activity.findViewById(R.id.tabs_variant_option)).getTabAt(1).select();
        addOption(activity, 1, "M");
        addOption(activity, 1, "L");

        waitFor(() -> DatabaseBackend.get("products/p-f6/variants") instanceof Map
                && ((Map<?, ?>) DatabaseBackend.get("products/p-f6/variants")).size() == 2);
        List<Object> labels = new ArrayList<>();
        for (Object variantId : ((Map<?, ?>) DatabaseBackend.get("products/p-f6/variants")).keySet()) {
            labels.add(DatabaseBackend.get("products/" + variantId + "/label"));
            assertEquals("p-f6", DatabaseBackend.get("products/" + variantId + "/parent"));
        }
        labels.sort(null);
        assertEquals(List.of("Red / L", "Red / M"), labels);
    }

    /** Types the option in the tab's box, adds it and waits until the tab lists it. */
    private static void addOption(CreateVariantOptionActivity activity, int tab, String value) {
        waitFor(() -> page(activity, tab) != null);
        View page = page(activity, tab);
        ((EditText) page.findViewById(R.id.edit_option_value)).setText(value);
        page.findViewById(R.id.text_add_option).performClick();
        waitFor(() -> activity.getOptionType(tab).getProductOptionModels().stream().anyMatch(o -> value.equals(o.getLabel())));
    }

    private static View page(CreateVariantOptionActivity activity, int tab) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProductOptionListFragment && fragment.getView() != null
                    && fragment.requireArguments().getInt("position") == tab) {
                return fragment.getView();
            }
        }
        return null;
    }
}
