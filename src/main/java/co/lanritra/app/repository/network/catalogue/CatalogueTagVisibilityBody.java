/*
 * Immutable Gson request body naming a catalogue, one of its tags by id, and whether that tag is
 * visible; the primitive flag is always sent as true or false.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Shows or hides one product tag in a catalogue.
 */
public class CatalogueTagVisibilityBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("tagId")
    @Expose
    private final String tagId;

    @SerializedName("visibility")
    @Expose
    private final boolean visibility;

    public CatalogueTagVisibilityBody(String catalogueId, String tagId, boolean visibility) {
        this.catalogueId = catalogueId;
        this.tagId = tagId;
        this.visibility = visibility;
    }
}
