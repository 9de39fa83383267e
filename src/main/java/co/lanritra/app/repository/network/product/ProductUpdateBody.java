/*
 * Writes the same "data" map to every id in "productIds"; SingleProductUpdateBody is the
 * one-product form.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The same field values written to many products.
 */
public class ProductUpdateBody {

    @SerializedName("productIds")
    @Expose
    private final ArrayList<String> productIds;

    /**
     * Keys become JSON names and Object values are written by runtime type, so a map {"tax": 5.0}
     * is sent unchanged.
     */
    @SerializedName("data")
    @Expose
    private final HashMap<String, Object> data;

    public ProductUpdateBody(ArrayList<String> productIds, HashMap<String, Object> data) {
        this.productIds = productIds;
        this.data = data;
    }
}
