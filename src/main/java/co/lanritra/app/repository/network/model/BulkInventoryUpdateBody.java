/*
 * Sets the same count on every listed product, sent as "productIds" and "count".
 */
package co.lanritra.app.repository.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One inventory count for many products.
 */
public class BulkInventoryUpdateBody {

    @SerializedName("productIds")
    @Expose
    private final String[] productIds;

    /**
     * Boxed Long rather than long, so a null count stays null instead of turning into 0; a value
     * such as 5 applies to all products in productIds.
     */
    @SerializedName("count")
    @Expose
    private final Long count;

    public BulkInventoryUpdateBody(String[] productIds, Long count) {
        this.productIds = productIds;
        this.count = count;
    }
}
