/*
 * Sends "productId" with a "pictureIds" array. The body holds a single product id, so pictures of
 * several products need several bodies.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Pictures to remove from a product.
 */
public class DeleteProductPicturesBody {

    @SerializedName("productId")
    @Expose
    private final String productId;

    @SerializedName("pictureIds")
    @Expose
    private final ArrayList<String> pictureIds;

    /**
     * Stores the caller's list reference, not a copy.
     */
    public DeleteProductPicturesBody(String productId, ArrayList<String> pictureIds) {
        this.productId = productId;
        this.pictureIds = pictureIds;
    }
}
