/*
 * Reads amounts from a raw order map without copying it. Missing or mistyped nodes fall back to
 * null, 1 or 0 instead of throwing. Line-item lookups search every selected product for the line
 * item's id, so a product's total runs one such search per line item, plus another for each
 * multiplier.
 */
package co.lanritra.app;

import java.util.HashMap;
import java.util.Map;

/**
 * An order as stored at orders/{id}: selectedProducts maps each product id to
 * {product: {price ...}, quantity, lineItems: {lineItemId: {quantity, multiplier, variants}}}.
 * A line item's multiplier is how many pieces one unit is (a set of 4 counts 4); amounts are
 * price x quantity x multiplier.
 */
public class Order {

    private final HashMap<String, Object> dataObject;

    public Order(HashMap<String, Object> dataObject) {
        this.dataObject = dataObject;
    }

    private Map<String, Object> getSelectedProducts() {
        Object selected = dataObject.get("selectedProducts");
        // A missing or non-map node gives an empty map, so every lookup below then finds no
        // products.
        return selected instanceof Map ? (Map<String, Object>) selected : new HashMap<>();
    }

    private static Float getPrice(Map<String, Object> selectedProduct) {
        Object product = selectedProduct.get("product");
        if (!(product instanceof Map) || ((Map<?, ?>) product).get("price") == null) {
            return null;
        }
        try {
            // Accepts a numeric value or numeric text, because the price is parsed from its string
            // form; text that does not parse counts as no price.
            return Float.parseFloat(String.valueOf(((Map<?, ?>) product).get("price")));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, Object> getLineItems(Map<String, Object> selectedProduct) {
        Object lineItems = selectedProduct.get("lineItems");
        return lineItems instanceof Map ? (Map<String, Object>) lineItems : null;
    }

    private static float toFloat(Object value, float fallback) {
        // Only Number values count, so a numeric string here gives the fallback.
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    /**
     * The selected product holding this line item, or null.
     */
    private Map<String, Object> findSelectedProductOfLineItem(String lineItemId) {
        // Returns the first product whose line items hold the id, in the map's iteration order.
        for (Object value : getSelectedProducts().values()) {
            if (value instanceof Map) {
                Map<String, Object> lineItems = getLineItems((Map<String, Object>) value);
                if (lineItems != null && lineItems.containsKey(lineItemId)) {
                    return (Map<String, Object>) value;
                }
            }
        }
        return null;
    }

    public int getLineItemMultiplier(String lineItemId) {
        Map<String, Object> selectedProduct = findSelectedProductOfLineItem(lineItemId);
        if (selectedProduct == null) {
            // Unknown line items and a missing or non-numeric multiplier both count as 1; a
            // fractional multiplier is truncated by intValue.
            return 1;
        }
        Object lineItem = getLineItems(selectedProduct).get(lineItemId);
        if (lineItem instanceof Map && ((Map<?, ?>) lineItem).get("multiplier") instanceof Number) {
            return ((Number) ((Map<?, ?>) lineItem).get("multiplier")).intValue();
        }
        return 1;
    }

    /**
     * Null when the product has no price.
     */
    public Float getTotalAmountForLineItemId(String lineItemId) {
        Map<String, Object> selectedProduct = findSelectedProductOfLineItem(lineItemId);
        if (selectedProduct == null) {
            return null;
        }
        Float price = getPrice(selectedProduct);
        if (price == null) {
            return null;
        }
        Object lineItem = getLineItems(selectedProduct).get(lineItemId);
        // A missing or non-numeric quantity counts as 0, giving a total of 0 rather than null.
        float quantity = lineItem instanceof Map ? toFloat(((Map<?, ?>) lineItem).get("quantity"), 0) : 0;
        // Example: price 2.5, quantity 3 and multiplier 4 give 30; the multiplier call searches
        // the products a second time.
        return price * quantity * getLineItemMultiplier(lineItemId);
    }

    /**
     * The product's line items added up (or price x quantity without line items); null when the
     * product has no price.
     */
    public Float getTotalAmountForProduct(String productId) {
        Object value = getSelectedProducts().get(productId);
        if (!(value instanceof Map)) {
            return null;
        }
        Map<String, Object> selectedProduct = (Map<String, Object>) value;
        Float price = getPrice(selectedProduct);
        if (price == null) {
            return null;
        }
        Map<String, Object> lineItems = getLineItems(selectedProduct);
        if (lineItems == null || lineItems.isEmpty()) {
            // Without line items the product's own quantity is used, defaulting to 1, so price 10
            // with no quantity gives 10.
            return price * toFloat(selectedProduct.get("quantity"), 1);
        }
        float total = 0;
        for (String lineItemId : lineItems.keySet()) {
            // Line items with no total are skipped; for example, lines of 2 and 3 units at price 5
            // with multiplier 1 sum to 25.
            Float lineTotal = getTotalAmountForLineItemId(lineItemId);
            if (lineTotal != null) {
                total += lineTotal;
            }
        }
        return total;
    }
}
