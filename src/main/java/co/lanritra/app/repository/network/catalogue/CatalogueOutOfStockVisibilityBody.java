/*
 * Immutable Gson request body pairing a catalogue id with a three-state flag: true shows
 * out-of-stock products, false hides them, and null reverts to the company default.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Catalogue-level "show out-of-stock products" setting; a null value clears it back to the company
 * default.
 */
public class CatalogueOutOfStockVisibilityBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("value")
    @Expose
    private final Boolean value;

    public CatalogueOutOfStockVisibilityBody(String catalogueId, Boolean value) {
        this.catalogueId = catalogueId;
        this.value = value;
    }
}
