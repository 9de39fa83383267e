/*
 * Immutable Gson request body naming the catalogue and the tax to apply; both ids are sent as
 * given, and nothing here checks that either is non-null.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Applies one tax to every product of a catalogue.
 */
public class CatalogueProductsApplyTaxBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("taxId")
    @Expose
    private final String taxId;

    public CatalogueProductsApplyTaxBody(String catalogueId, String taxId) {
        this.catalogueId = catalogueId;
        this.taxId = taxId;
    }
}
