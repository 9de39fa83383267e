/*
 * One process-wide instance holds two maps keyed by product id: which products are chosen, and the
 * new price set for each. The getters return the live maps, so changes a caller makes through them
 * land here directly. clearCacheMap empties both maps together.
 */
package co.lanritra.app;

import java.util.HashMap;

/**
 * The resell screen's working state: the products chosen for resale (id -> true) and the new
 * price set for each product (id -> price).
 */
public class BulkProductPriceCache {

    /**
     * Created when the class loads; every caller of getInstance shares these two maps.
     */
    private static final BulkProductPriceCache instance = new BulkProductPriceCache();

    private final HashMap<String, Boolean> selectedProducts = new HashMap<>();
    private final HashMap<String, Float> productsMap = new HashMap<>();

    public static BulkProductPriceCache getInstance() {
        return instance;
    }

    public HashMap<String, Boolean> getSelectedProducts() {
        return selectedProducts;
    }

    public void addToSelectedProduct(String productId) {
        selectedProducts.put(productId, true);
    }

    public HashMap<String, Float> getProductsMap() {
        return productsMap;
    }

    public void setProductPrice(String productId, float price) {
        productsMap.put(productId, price);
    }

    public void removeProductValue(String productId) {
        productsMap.remove(productId);
    }

    /**
     * How many of the chosen products have a new price.
     */
    public int getIndividualMarginProductCount() {
        int count = 0;
        // Counts only chosen ids that also have a price, so a price set for an unchosen product is
        // not counted; e.g. chosen {a, b} with prices {b, c} gives 1.
        for (String productId : selectedProducts.keySet()) {
            if (productsMap.containsKey(productId)) {
                count++;
            }
        }
        return count;
    }

    public void clearCacheMap() {
        selectedProducts.clear();
        productsMap.clear();
    }
}
