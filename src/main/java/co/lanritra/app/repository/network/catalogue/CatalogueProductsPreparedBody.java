/*
 * Immutable Gson request body holding the catalogue id and a primitive flag, so productsPrepared
 * is always sent as true or false and never as null.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Marks whether all products of a catalogue have their media uploaded.
 */
public class CatalogueProductsPreparedBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("productsPrepared")
    @Expose
    private final boolean productsPrepared;

    public CatalogueProductsPreparedBody(String catalogueId, boolean productsPrepared) {
        this.catalogueId = catalogueId;
        this.productsPrepared = productsPrepared;
    }
}
