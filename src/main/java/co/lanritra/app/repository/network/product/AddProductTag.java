/*
 * Sends a list of product ids with one tag name; unlike AddProductTagBody it names no catalogue,
 * so its JSON has only "productIds" and "tag".
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Adds one tag to products.
 */
public class AddProductTag {

    @SerializedName("productIds")
    @Expose
    private final ArrayList<String> productIds;

    @SerializedName("tag")
    @Expose
    private final String tag;

    /**
     * Stores the caller's list reference, not a copy.
     */
    public AddProductTag(ArrayList<String> productIds, String tag) {
        this.productIds = productIds;
        this.tag = tag;
    }
}
