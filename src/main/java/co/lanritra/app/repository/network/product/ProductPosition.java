/*
 * One entry of CatalogueProductOrderUpdateBody, sent as "productId" and "position".
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product and its position in the catalogue, from 0.
 */
public class ProductPosition {

    @SerializedName("productId")
    @Expose
    private final String productId;

    /**
     * Primitive int, so every entry carries a position; the third product in the new order gets 2.
     */
    @SerializedName("position")
    @Expose
    private final int position;

    public ProductPosition(String productId, int position) {
        this.productId = productId;
        this.position = position;
    }
}
