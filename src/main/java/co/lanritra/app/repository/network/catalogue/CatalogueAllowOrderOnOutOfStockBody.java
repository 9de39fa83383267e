/*
 * Immutable Gson request body pairing a catalogue id with a three-state setting: true allows the
 * orders, false forbids them, and null falls back to the company default.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Catalogue-level "allow orders on out-of-stock products" setting; a null value clears it back to
 * the company default.
 */
public class CatalogueAllowOrderOnOutOfStockBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("value")
    @Expose
    private final Boolean value;

    public CatalogueAllowOrderOnOutOfStockBody(String catalogueId, Boolean value) {
        this.catalogueId = catalogueId;
        this.value = value;
    }
}
