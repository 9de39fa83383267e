/*
 * A process-wide holder: one screen stores a position-to-product-id map in it, and another reads
 * the same map back.
 */
package co.lanritra.app.modules.productedit;

import java.util.HashMap;

/**
 * Carries the page order of the products (position to product id) from the screen that opens
 * ProductEditActivity to it; a map this size does not travel well in an Intent.
 */
public class ProductEditIntent {

    /**
     * Created eagerly and shared by every caller, so each later set replaces what an earlier one
     * stored.
     */
    private static final ProductEditIntent ourInstance = new ProductEditIntent();

    private HashMap<Integer, String> productIds;

    public static ProductEditIntent getInstance() {
        return ourInstance;
    }

    private ProductEditIntent() {
    }

    public HashMap<Integer, String> getProductIds() {
        // Returns the same map object that was set, or null if nothing has been set yet.
        return productIds;
    }

    public void setProductIds(HashMap<Integer, String> productIds) {
        this.productIds = productIds;
    }
}
