/*
 * Sends "productId" and "pictureId"; both are Strings, so the constructor's argument order,
 * product first, is the only thing that keeps them apart.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Makes one of a product's pictures its default (cover) picture.
 */
public class ProductDefaultPictureBody {

    @SerializedName("productId")
    @Expose
    private final String productId;

    @SerializedName("pictureId")
    @Expose
    private final String pictureId;

    public ProductDefaultPictureBody(String productId, String pictureId) {
        this.productId = productId;
        this.pictureId = pictureId;
    }
}
