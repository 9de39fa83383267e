/*
 * Names one product and its last fetch time. productId is fixed, while the timestamp can be
 * updated with setLastFetchTimestamp, so the same body can be reused for the next fetch.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product to fetch and the time it was last fetched (0 for never), so the server can skip an
 * unchanged one.
 */
public class ProductDataBody {

    @SerializedName("productId")
    @Expose
    private final String productId;

    /**
     * Primitive long, so it is always present in the JSON and is never null.
     */
    @SerializedName("lastFetchTimestamp")
    @Expose
    private long lastFetchTimestamp;

    public ProductDataBody(String productId, long lastFetchTimestamp) {
        this.productId = productId;
        this.lastFetchTimestamp = lastFetchTimestamp;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Stores the value as given; nothing checks that it is later than the previous one.
     */
    public void setLastFetchTimestamp(long lastFetchTimestamp) {
        this.lastFetchTimestamp = lastFetchTimestamp;
    }
}
