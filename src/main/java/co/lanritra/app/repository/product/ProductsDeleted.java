/*
 * Remembers which product ids were deleted from each catalogue while the process lives, in one
 * lazily created instance. The map is keyed by catalogue id, and each value is a concurrent set of
 * product ids. Deletions are recorded with putProductDeleted, and incoming products are filtered
 * with isProductDeleted.
 */
package co.lanritra.app.repository.product;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Products the user deleted from a catalogue in this session, so data arriving before the server
 * has removed them does not bring them back.
 */
public class ProductsDeleted {

    private static ProductsDeleted ourInstance;

    /** catalogueId to the ids of its deleted products. */
    private final ConcurrentHashMap<String, Set<String>> deletedProducts = new ConcurrentHashMap<>();

    /**
     * Synchronized, so two threads calling this at the same moment still get one shared instance.
     */
    public static synchronized ProductsDeleted getInstance() {
        if (ourInstance == null) {
            ourInstance = new ProductsDeleted();
        }
        return ourInstance;
    }

    private ProductsDeleted() {
    }

    /**
     * The catalogue's set is made on first use. Adding the same product id again leaves the set
     * unchanged.
     */
    public void putProductDeleted(String catalogueId, String productId) {
        Set<String> productIds = deletedProducts.get(catalogueId);
        if (productIds == null) {
            productIds = ConcurrentHashMap.newKeySet();
            deletedProducts.put(catalogueId, productIds);
        }
        productIds.add(productId);
    }

    /**
     * A catalogue that was never recorded answers false, and no set is created for it.
     */
    public boolean isProductDeleted(String catalogueId, String productId) {
        Set<String> productIds = deletedProducts.get(catalogueId);
        return productIds != null && productIds.contains(productId);
    }
}
