/*
 * Request body naming the product and the option value to delete, written by Gson from the
 * constructor's two ids.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body deleting an option value of a product.
 */
public class DeleteVariantOptionBody {

    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("optionId")
    @Expose
    private String optionId;

    /**
     * optionId is the id of the value, not of the option type.
     */
    public DeleteVariantOptionBody(String productId, String optionId) {
        this.productId = productId;
        this.optionId = optionId;
    }
}
