/*
 * Sends the product ids and the one tag to remove from them, as "productIds" and "tag". It has the
 * same JSON shape as AddProductTag, so only the request it goes with tells removal from addition.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Removes one tag from products (DELETE v1/product-tag/delete-tags).
 */
public class DeleteProductTag {

    @SerializedName("productIds")
    @Expose
    private final ArrayList<String> productIds;

    @SerializedName("tag")
    @Expose
    private final String tag;

    /**
     * Keeps the list reference, not a copy.
     */
    public DeleteProductTag(ArrayList<String> productIds, String tag) {
        this.productIds = productIds;
        this.tag = tag;
    }
}
