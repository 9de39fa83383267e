/*
 * Request body that updates any chosen fields of one variant.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Body updating fields of a variant (name, description, sku, price, discountedPrice ...).
 */
public class UpdateProductVariantBody {

    @SerializedName("variantId")
    @Expose
    private String variantId;

    /**
     * Keys become JSON field names, and Gson writes each value according to its runtime type, so
     * only the keys put in the map are sent.
     */
    @SerializedName("data")
    @Expose
    private HashMap<String, Object> data;

    public UpdateProductVariantBody(String variantId, HashMap<String, Object> data) {
        this.variantId = variantId;
        this.data = data;
    }
}
