/*
 * Adds one tag to products within a catalogue, sent as "catalogueId", "productIds" and "tag";
 * AddProductTag is the same body without the catalogue.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Adds one tag to products of a catalogue (POST v1/product-tag/add).
 */
public class AddProductTagBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("productIds")
    @Expose
    private final ArrayList<String> productIds;

    @SerializedName("tag")
    @Expose
    private final String tag;

    /**
     * Arguments go in the order catalogue, products, tag; the catalogue and tag are both Strings,
     * so swapping them compiles but sends the wrong values.
     */
    public AddProductTagBody(String catalogueId, ArrayList<String> productIds, String tag) {
        this.catalogueId = catalogueId;
        this.productIds = productIds;
        this.tag = tag;
    }
}
