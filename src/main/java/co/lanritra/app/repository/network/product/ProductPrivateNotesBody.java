/*
 * Sends the same note text to all listed products, under "productIds" and "privateNotes"; the note
 * is a single String, so different notes per product need separate bodies.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The private notes (seen only by the seller) of products.
 */
public class ProductPrivateNotesBody {

    @SerializedName("productIds")
    @Expose
    private final List<String> productIds;

    @SerializedName("privateNotes")
    @Expose
    private final String privateNotes;

    public ProductPrivateNotesBody(List<String> productIds, String privateNotes) {
        this.productIds = productIds;
        this.privateNotes = privateNotes;
    }
}
