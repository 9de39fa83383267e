/*
 * Base for the catalogue screen tests. Before each test, signInSeller picks fresh ids and signs
 * in. A test then seeds DatabaseBackend, opens the screen through catalogueIntent and open (which
 * keep controller and activity), and works it with the view helpers. Every waiting helper waits
 * through await, which advances the main looper's clock between checks. Most clicking helpers idle
 * the looper after the click so its posted work has run before the next step. Lookups read the
 * live view and fragment trees, so they see only what is laid out or added at that moment.
 */
package co.lanritra.app.modules.cataloguedetails;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import co.lanritra.app.AppTestCase;
import co.lanritra.app.R;
import co.lanritra.app.modules.catalogue_settings.CatalogueSettingsFragment;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.standin.DatabaseBackend;

/**
 * The catalogue screen as the home screen opens it, for a signed-in seller (user u1 of company c1,
 * with a phone, as every screen checks) whose catalogue holds two products, with the stand-ins as
 * the hosts.
 */
abstract class CatalogueScreenTestCase extends AppTestCase {

    private static int run;

    /**
     * Set by open; tests use it to pause and resume the screen.
     */
    protected ActivityController<CatalogueDetailActivity> controller;
    protected CatalogueDetailActivity activity;
    /**
     * The ids of the catalogue and its products (Red saree, Blue saree). They are new in every test,
     * since the app's managers keep what they loaded for the whole process.
     */
    protected String cat;
    protected String p1;
    protected String p2;

    @Before
    public void signInSeller() {
        run++;
        // For run 3 these are cat3, p3a and p3b.
        cat = "cat" + run;
        p1 = "p" + run + "a";
        p2 = "p" + run + "b";
        // The company's index lists the new catalogue and both products before seedCatalogue
        // writes their nodes.
        signIn("u1", "c1", "Asha Textiles");
        DatabaseBackend.update("companies/c1", Map.of("catalogues", Map.of(cat, true), "products", Map.of(p1, true, p2, true)));
    }

    /**
     * Like waitFor, but lets the main looper's clock run too, so that what the screen posts with a
     * delay (list layout frames, debounced refreshes, snackbar animations) happens as on a device.
     * The first screen a test run opens may take long to load its classes.
     */
    protected static void await(BooleanSupplier condition) {
        // Each round lets 50 ms of the main looper's clock pass before the condition is checked
        // again; 60_000 is the limit handed to waitFor.
        waitFor(60_000, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)), condition);
    }

    /** Puts the company on a running paid plan (the plan checks of the screen stay in force). */
    protected static void onPaidPlan() {
        // The plan runs 30 days from now: 30L*24*3600*1000 is 2,592,000,000 ms, beyond the int
        // range, hence the long literal.
        DatabaseBackend.set("paid-companies-meta/c1", Map.of("planType", "PREMIUM",
                "expiryTime", System.currentTimeMillis() + 30L * 24 * 3600 * 1000, "startTime", System.currentTimeMillis()));
        // A one-element array, so the callback lambda can set a flag that the method reads.
        boolean[] loaded = {false};
        // The callback sets the flag whatever state, plan or error it receives, so the wait also
        // ends after a failed refresh.
        FeaturesAccessManager.getInstance().refreshCache().always((state, plan, error) -> loaded[0] = true);
        await(() -> loaded[0]);
    }

    protected void seedCatalogue() {
        long now = System.currentTimeMillis();
        // productList maps each product to its position value: Red saree 2, Blue saree 1. Both
        // products share the same timestamp.
        DatabaseBackend.set("catalogues/" + cat, Map.of("id", cat, "title", "Summer sarees", "belongsToCompanyId", "c1",
                "productList", Map.of(p1, 2, p2, 1), "timestamp_updated", now));
        DatabaseBackend.set("products/" + p1, product("Red saree", 500, now));
        // product returns a HashMap, so the colour metadata can still be added.
        Map<String, Object> blue = product("Blue saree", 700, now);
        // Its colour variant shows as a swatch in the list
        blue.put("optionsMeta", List.of(Map.of("type", "COLORS", "optionId", "o1", "optionValue", "Blue",
                "rgbValue", List.of(0, 0, 255))));
        DatabaseBackend.set("products/" + p2, blue);
    }

    /**
     * Gives a product the fields it needs to show as a row of cat for user u1 of company c1. The
     * price is stored as a double, for example 500.0.
     */
    protected Map<String, Object> product(String name, double price, long timestamp) {
        Map<String, Object> product = new HashMap<>();
        product.put("name", name);
        product.put("price", price);
        product.put("description", name + " in silk");
        product.put("belongsToCompanyId", "c1");
        product.put("belongsToCatalogueId", cat);
        product.put("belongsToUserId", "u1");
        product.put("timestamp_created", timestamp);
        product.put("timestamp_updated", timestamp);
        return product;
    }

    /** Opens the catalogue as the home screen does (beginActivity(fragment, id, false)), and waits for its two products. */
    protected void openCatalogue() {
        // Needs seedCatalogue first, because the wait is for exactly two rows.
        open(catalogueIntent(cat));
        await(() -> productTitles().size() == 2);
    }

    protected static Intent catalogueIntent(String catalogueId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogueDetailActivity.class);
        // The extras the screen reads at start: the catalogue id, the caller's class name and
        // whether the catalogue is new.
        intent.putExtra("catalogue_id", catalogueId);
        intent.putExtra("CallingActivity", "co.lanritra.app.MainCataloguesFragment");
        intent.putExtra("isNewCatalogue", false);
        return intent;
    }

    protected void open(Intent intent) {
        // setup takes the activity through create, start and resume, with its view visible.
        controller = Robolectric.buildActivity(CatalogueDetailActivity.class, intent).setup();
        activity = controller.get();
    }

    /** The titles of the product rows the list shows, top to bottom. */
    protected List<String> productTitles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.products_recycler_view);
        // Before the screen has inflated its list, an empty list is returned, so await keeps
        // polling.
        if (list == null) {
            return titles;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only attached children are read, so only rows laid out now count. Rows without a
            // visible product-row part, such as headers, are skipped.
            View productRow = row.findViewById(R.id.linear_product_row);
            TextView title = row.findViewById(R.id.product_title);
            if (title != null && productRow != null && productRow.getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    protected View productRow(String title) {
        RecyclerView list = activity.findViewById(R.id.products_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.product_title);
            // Matches the whole title, unlike clickRow's prefix match; a missing row fails and
            // reports the titles shown.
            if (text != null && title.contentEquals(text.getText())) {
                return row;
            }
        }
        throw new AssertionError("No row for " + title + " in " + productTitles());
    }

    /** Selects products as the seller does: a long press on the first, a tick on the others. */
    protected void select(String... titles) {
        // The long press on the first title starts selection, so at least one title is needed. The
        // looper is idled after each tap so the selection state is in place for the next one.
        productRow(titles[0]).findViewById(R.id.linear_product_row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i < titles.length; i++) {
            productRow(titles[i]).findViewById(R.id.checkbox).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void clickMenu(int id) {
        // The menu is rebuilt and the looper run first, so the menu reflects the current state,
        // such as selection mode, before the item is clicked.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the positive button of the alert the screen shows last. */
    protected static void confirm() {
        // Waits until the latest dialog is a showing AlertDialog, then presses its positive
        // button.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the snackbars now shown on the screen. */
    protected List<String> snackbars() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Depth-first over the whole view tree: any TextView with the Material snackbar text id
        // counts, wherever it sits.
        if (view.getId() == com.google.android.material.R.id.snackbar_text && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown fragment of this class (a dialog or sheet, or one inside one), once its view exists. */
    protected <T extends Fragment> T fragment(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Polls until a match is added. found stays empty between tries, so the first match found
        // wins.
        await(() -> {
            find(activity.getSupportFragmentManager(), type, found);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static <T extends Fragment> void find(FragmentManager manager, Class<T> type, List<T> found) {
        for (Fragment f : manager.getFragments()) {
            // Only an added fragment with a view, or a dialog fragment with its dialog, counts, so
            // a fragment still starting is passed over until a later poll.
            if (type.isInstance(f) && f.isAdded() && found.isEmpty()
                    && (f.getView() != null || f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null)) {
                found.add(type.cast(f));
            }
            // Child managers are searched too, to reach fragments inside dialogs and sheets. The
            // search goes on after a match but adds nothing more.
            find(f.getChildFragmentManager(), type, found);
        }
    }

    /** Clicks the view with this id in the fragment's view (or, for a dialog without one, its dialog). */
    protected static void click(Fragment fragment, int id) {
        // A fragment without a view must be a DialogFragment, or the cast fails; the id is then
        // looked up in its dialog's window.
        View root = fragment.getView() != null ? fragment.getView() : ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a row of the list showing this text (scrolling the list to it), and clicks it. */
    protected static void clickRow(RecyclerView list, String text) {
        View[] row = new View[1];
        await(() -> {
            // Each pass scrolls to every adapter position in turn and lets 20 ms of looper time
            // pass so the row gets bound. It takes the first row whose text starts with the given
            // text. With no adapter set, the pass returns false and await tries again.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && shows(holder.itemView, text)) {
                    row[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(View view, String text) {
        // Any TextView in the row whose text starts with the given text counts, so "less than"
        // matches a longer label.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Opens the catalogue's settings sheet from the menu and taps the option with this title. */
    protected void manage(int title) {
        clickMenu(R.id.menu_manage_catalogue);
        Fragment settings = fragment(CatalogueSettingsFragment.class);
        // The option is found by its shown title, read from the string resource.
        clickRow(settings.getView().findViewById(R.id.recycler_catalogue_settings), activity.getString(title));
    }

    /** The content of the popup window shown last, or null. */
    protected static View popup() {
        // The latest popup is tracked by the shadow application, so this finds the popup shown
        // last by any screen.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** A picture on the device, as the gallery or another app hands it over. */
    protected static String image(String name) {
        // The file is named after name in the cache dir; a second call with the same name
        // overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 ARGB bitmap written as PNG is enough to count as a picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure fails the test at once.
            throw new AssertionError(e);
        }
        return file.getPath();
    }

    @SuppressWarnings("unchecked")
    protected static Map<String, Object> node(String path) {
        Object value = DatabaseBackend.get(path);
        // A missing path or a leaf value gives an empty map, so size checks read 0 instead of
        // failing.
        return value instanceof Map ? (Map<String, Object>) value : new HashMap<>();
    }
}
