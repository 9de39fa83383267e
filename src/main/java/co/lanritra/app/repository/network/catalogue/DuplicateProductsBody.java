/*
 * Immutable Gson request body naming the catalogue, the ids of the products to duplicate, and
 * whether their images are copied too. The id list is kept by reference, so the caller's list is
 * what gets serialized, and duplicate ids pass through unchanged.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Duplicates products inside a catalogue, with or without copying their images.
 */
public class DuplicateProductsBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("productIds")
    @Expose
    private final ArrayList<String> productIds;

    @SerializedName("duplicateImages")
    @Expose
    private final boolean duplicateImages;

    public DuplicateProductsBody(String catalogueId, ArrayList<String> productIds, boolean duplicateImages) {
        this.catalogueId = catalogueId;
        this.productIds = productIds;
        this.duplicateImages = duplicateImages;
    }
}
