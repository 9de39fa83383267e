/*
 * Sends one product id with a map of field names to new values; only keys in the map appear in the
 * JSON.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Field values written to one product.
 */
public class SingleProductUpdateBody {

    @SerializedName("productId")
    @Expose
    private final String productId;

    /**
     * Object values are written by runtime type, and a nested map becomes a nested JSON object.
     */
    @SerializedName("data")
    @Expose
    private final HashMap<String, Object> data;

    public SingleProductUpdateBody(String productId, HashMap<String, Object> data) {
        this.productId = productId;
        this.data = data;
    }
}
