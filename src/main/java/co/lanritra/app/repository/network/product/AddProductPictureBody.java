/*
 * Sends a product id, its pictures and an optional variant id. The two-argument constructor passes
 * null for variantId, which is the product-level case.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Pictures added to a product, or, with a variant id, to a variant.
 */
public class AddProductPictureBody {

    @SerializedName("productId")
    @Expose
    private final String productId;

    /**
     * Each Pictures entry is written with all its annotated fields, including device-side ones
     * such as localAndroidUrl and prepared.
     */
    @SerializedName("pictures")
    @Expose
    private final ArrayList<Pictures> pictures;

    @SerializedName("variantId")
    @Expose
    private final String variantId;

    /**
     * Delegates with a null variantId so product-level uploads need not name a variant.
     */
    public AddProductPictureBody(String productId, ArrayList<Pictures> pictures) {
        this(productId, pictures, null);
    }

    public AddProductPictureBody(String productId, ArrayList<Pictures> pictures, String variantId) {
        this.productId = productId;
        this.pictures = pictures;
        this.variantId = variantId;
    }
}
