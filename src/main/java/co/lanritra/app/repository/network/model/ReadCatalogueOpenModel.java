/*
 * Pairs a catalogue id with the UnreadOpensModel entries to mark read; Gson writes each entry as
 * an object inside the "opens" array.
 */
package co.lanritra.app.repository.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Marks opens of a catalogue's links as read.
 */
public class ReadCatalogueOpenModel {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    /**
     * Each element carries its own showcaseId, visitorId and openId, so entries in one request may
     * name different showcases of the catalogue.
     */
    @SerializedName("opens")
    @Expose
    private final List<UnreadOpensModel> opens;

    public ReadCatalogueOpenModel(String catalogueId, List<UnreadOpensModel> opens) {
        this.catalogueId = catalogueId;
        this.opens = opens;
    }
}
