/*
 * Pairs a catalogue id with a free-form "data" map; only keys the caller puts in the map reach the
 * JSON, so a partial map sends only those fields.
 */
package co.lanritra.app.repository.network.model.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Creates the catalogue if needed and writes the given fields (title, headline ...).
 */
public class UpsertCatalogueBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    /**
     * Keys become JSON names and Object values are written by runtime type, e.g. {"title":
     * "Summer"} is sent as that object.
     */
    @SerializedName("data")
    @Expose
    private final HashMap<String, Object> data;

    public UpsertCatalogueBody(String catalogueId, HashMap<String, Object> data) {
        this.catalogueId = catalogueId;
        this.data = data;
    }
}
