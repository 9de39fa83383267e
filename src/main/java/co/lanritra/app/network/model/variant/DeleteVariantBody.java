/*
 * Request body holding only the id of the variant to delete.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body deleting a variant.
 */
public class DeleteVariantBody {

    @SerializedName("variantId")
    @Expose
    private String variantId;

    public DeleteVariantBody(String variantId) {
        this.variantId = variantId;
    }
}
