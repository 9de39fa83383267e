/*
 * Sends only "productIds"; the body names no catalogue or tag, just the products whose tags are
 * wanted.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Products whose tags are asked for (POST v1/catalogue-tag/bulk-tags).
 */
public class BulkProductsTagBody {

    @SerializedName("productIds")
    @Expose
    private final List<String> productIds;

    /**
     * Any List implementation works, since Gson writes it as a JSON array.
     */
    public BulkProductsTagBody(List<String> productIds) {
        this.productIds = productIds;
    }
}
