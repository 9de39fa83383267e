/*
 * Single-product counterpart of BulkInventoryUpdateBody: one "productId" with its "count".
 */
package co.lanritra.app.repository.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The inventory count of one product.
 */
public class InventoryUpdateBody {

    @SerializedName("productId")
    @Expose
    private final String productId;

    /**
     * Boxed Long, so a null count stays null rather than becoming 0.
     */
    @SerializedName("count")
    @Expose
    private final Long count;

    public InventoryUpdateBody(String productId, Long count) {
        this.productId = productId;
        this.count = count;
    }
}
