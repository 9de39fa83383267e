/*
 * Its JSON holds only "catalogueId"; nothing in the body narrows the request to particular
 * visitors or showcases.
 */
package co.lanritra.app.repository.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to bring a catalogue's visitor records up to date in the database.
 */
public class ShowcaseVisitorPopulateMetaModel {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    public ShowcaseVisitorPopulateMetaModel(String catalogueId) {
        this.catalogueId = catalogueId;
    }
}
