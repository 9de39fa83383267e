/*
 * Reads a single catalogue id from one search hit; the id is null when the key is absent.
 */
package co.lanritra.app.models.search.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A catalogue found by a catalogue search.
 */
public class SearchCatalogueData {

    @SerializedName("catalogueId")
    @Expose
    private String catalogueId;

    public String getCatalogueId() {
        return catalogueId;
    }
}
