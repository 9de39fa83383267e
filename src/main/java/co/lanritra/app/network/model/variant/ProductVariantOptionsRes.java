/*
 * Gson reply wrapping the option types of a product.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The option types of a product with their values.
 */
public class ProductVariantOptionsRes {

    /**
     * Null when the reply has no "options" key.
     */
    @SerializedName("options")
    @Expose
    private List<ProductOptionRes> options;

    public List<ProductOptionRes> getOptions() {
        return options;
    }
}
