/*
 * Sends product ids with one setting as a plain String, so nothing here checks it against
 * "VISITOR" or "COMPANY"; any other text compiles and is sent as written.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * When the inventory of products is reduced on its own: "VISITOR" (when a visitor orders) or
 * "COMPANY" (when the company confirms the order); null follows the company setting.
 */
public class ProductAutoReduceQuantityBody {

    @SerializedName("productIds")
    @Expose
    private final List<String> productIds;

    @SerializedName("value")
    @Expose
    private final String value;

    /**
     * Accepts any List implementation; the one value applies to every listed product.
     */
    public ProductAutoReduceQuantityBody(List<String> productIds, String value) {
        this.productIds = productIds;
        this.value = value;
    }
}
