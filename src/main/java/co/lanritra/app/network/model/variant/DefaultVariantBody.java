/*
 * Request body naming the product and the variant to make its default, written by Gson from two
 * strings set in the constructor.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body making a variant the default variant of its product.
 */
public class DefaultVariantBody {

    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("variantId")
    @Expose
    private String variantId;

    /**
     * Both ids go into the JSON unchanged.
     */
    public DefaultVariantBody(String productId, String variantId) {
        this.productId = productId;
        this.variantId = variantId;
    }
}
