/*
 * Each test seeds linked user, company, catalogue and product records, signs in as that user and
 * drives one manager asynchronously. It then polls with waitFor until a callback fills an
 * AtomicReference or a watched database path has shown the expected values. Each test passes its
 * own suffix, so its keys differ from those of the other tests.
 */
package co.lanritra.app.repository.network.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import co.lanritra.app.App;
import co.lanritra.app.AppTestCase;
import co.lanritra.app.Catalogue;
import co.lanritra.app.R;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.inventory.InventoryManager;
import co.lanritra.app.repository.productextradetails.ProductExtraDataManager;
import co.lanritra.standin.AuthBackend;
import co.lanritra.standin.DatabaseBackend;

/** A catalogue and its products read and written through the managers, against the stand-in API. */
public class ProductManagerTest extends AppTestCase {

    /**
     * Builds every id from the suffix. For example, "-read" gives user u-read representing
     * co-read, and catalogue c-read listing product p-read, which points back to both.
     */
    private void signedInWithCatalogue(String suffix) {
        DatabaseBackend.set("users/u" + suffix, Map.of("representingCompanyId", "co" + suffix));
        DatabaseBackend.set("companies/co" + suffix, Map.of("id", "co" + suffix, "name", "Meena Sarees"));
        DatabaseBackend.set("catalogues/c" + suffix, Map.of("title", "Silk", "belongsToCompanyId", "co" + suffix,
                "productList", Map.of("p" + suffix, 1)));
        DatabaseBackend.set("products/p" + suffix, Map.of("name", "Kanchipuram", "belongsToCompanyId", "co" + suffix,
                "belongsToCatalogueId", "c" + suffix));
        FirebaseAuth.getInstance().signInWithCustomToken(AuthBackend.createCustomToken("u" + suffix));
        // The user id is set here as well as signing in to FirebaseAuth, so both hold the same id.
        App.selfUserId = "u" + suffix;
    }

    @Test
    public void catalogueIsReadFromTheApiWithItsProducts() {
        signedInWithCatalogue("-read");
        // The callback fills the reference, and waitFor checks it until it is no longer null.
        AtomicReference<Catalogue> catalogue = new AtomicReference<>();

        CatalogueManager.getInstance().getCataloguePromise("c-read").done(catalogue::set);
        waitFor(() -> catalogue.get() != null);

        assertEquals("Silk", catalogue.get().getTitle());
        // Only the keys of productList are checked, which are product ids; the seeded value 1 is
        // not compared.
        assertEquals(List.of("p-read"), new ArrayList<>(catalogue.get().getProductList().keySet()));
    }

    @Test
    public void productUpdateReachesTheServerAndTheDatabase() {
        signedInWithCatalogue("-update");
        AtomicReference<Object> done = new AtomicReference<>();

        ProductManager.getInstance().updateProducts(new ArrayList<>(List.of("p-update")),
                new HashMap<>(Map.of("name", "Banarasi"))).done(done::set);
        waitFor(() -> done.get() != null);

        // The read uses the nested path, so only the name field is checked.
        assertEquals("Banarasi", DatabaseBackend.get("products/p-update/name"));
    }

    @Test
    public void productUpdateWithoutNetworkIsRefused() {
        signedInWithCatalogue("-offline");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AtomicReference<Exception> error = new AtomicReference<>();

        ProductManager.getInstance().updateProducts(new ArrayList<>(List.of("p-offline")),
                new HashMap<>(Map.of("name", "Banarasi"))).fail(e -> error.set((Exception) e));
        waitFor(() -> error.get() != null);

        // The failure is identified by its message matching the string resource. The unchanged
        // seeded name shows that nothing was written.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_connect_to_the_internet),
                error.get().getMessage());
        assertEquals("Kanchipuram", DatabaseBackend.get("products/p-offline/name"));
    }

    @Test
    public void notesSavedAgainBeforeTheFirstSaveIsAnsweredAreSavedToo() {
        signedInWithCatalogue("-notes");
        // The watcher is registered before either save, so writes from both calls are captured.
        List<Object> written = written("product-extra-details/co-notes/p-notes/privateNotes");

        ProductExtraDataManager.getInstance().setPrivateNotes("p-notes", "From Surat");
        // The second call is made without waiting for the first. contains ignores order, so either
        // write may land last.
        ProductExtraDataManager.getInstance().setPrivateNotes("p-notes", "From Varanasi");

        waitFor(() -> written.contains("From Surat") && written.contains("From Varanasi"));
    }

    @Test
    public void aSecondBulkCountSentBeforeTheFirstIsAnsweredIsSavedToo() {
        signedInWithCatalogue("-bulk");
        List<Object> written = written("company-product-inventory/co-bulk/p-bulk/count");

        // Long literals are needed because contains uses equals, and Integer 5 never equals Long
        // 5.
        InventoryManager.getInstance().saveProductInventory(new String[]{"p-bulk"}, 5L);
        InventoryManager.getInstance().saveProductInventory(new String[]{"p-bulk"}, 7L);

        waitFor(() -> written.contains(5L) && written.contains(7L));
    }

    /** The value at path after every write to the database, in order. */
    private static List<Object> written(String path) {
        // A copy-on-write list lets waitFor iterate in contains while the watcher appends, without
        // a ConcurrentModificationException.
        List<Object> values = new CopyOnWriteArrayList<>();
        // The value at the path is recorded after any write, including writes to other paths. The
        // list can therefore hold repeats, or null before the path exists.
        DatabaseBackend.watch(() -> values.add(DatabaseBackend.get(path)));
        return values;
    }
}
