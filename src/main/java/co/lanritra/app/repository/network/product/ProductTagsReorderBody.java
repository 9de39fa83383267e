/*
 * Sends a catalogue id with a list of ReorderTagBody entries under "tags". Each entry names a tag
 * by its title and carries its own position, so the order is stated inside each entry rather than
 * implied by the list order.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * New order of the product tags of a catalogue: each tag, by title, with its position from 0.
 */
public class ProductTagsReorderBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("tags")
    @Expose
    private final ArrayList<ReorderTagBody> tags;

    public ProductTagsReorderBody(String catalogueId, ArrayList<ReorderTagBody> tags) {
        this.catalogueId = catalogueId;
        this.tags = tags;
    }

    /**
     * Nested entry written as {"tag": title, "position": n}; for example, tags Shirts, Pants
     * reordered to Pants, Shirts give ("Pants", 0) and ("Shirts", 1).
     */
    public static class ReorderTagBody {

        @SerializedName("tag")
        @Expose
        private final String tag;

        @SerializedName("position")
        @Expose
        private final int position;

        public ReorderTagBody(String tag, int position) {
            this.tag = tag;
            this.position = position;
        }
    }
}
