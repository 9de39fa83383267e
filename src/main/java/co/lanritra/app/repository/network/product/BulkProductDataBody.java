/*
 * Batches many ProductDataBody entries under "products", so each product carries its own
 * last-fetch time in a single request.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Products to fetch in one request, each with the time it was last fetched.
 */
public class BulkProductDataBody {

    @SerializedName("products")
    @Expose
    private final ArrayList<ProductDataBody> products;

    /**
     * Keeps the caller's list, so timestamps changed with setLastFetchTimestamp before
     * serialization appear in the JSON.
     */
    public BulkProductDataBody(ArrayList<ProductDataBody> products) {
        this.products = products;
    }
}
