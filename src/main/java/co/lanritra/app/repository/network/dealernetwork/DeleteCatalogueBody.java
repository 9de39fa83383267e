/*
 * Holds the ids of catalogues to delete and is sent as JSON with one "catalogueIds" array.
 */
package co.lanritra.app.repository.network.dealernetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Catalogues to delete, for DELETE v1/catalogue and DELETE v1/connect/catalogues.
 */
public class DeleteCatalogueBody {

    @SerializedName("catalogueIds")
    @Expose
    private final ArrayList<String> catalogueIds;

    /**
     * Keeps the caller's list itself, not a copy, so edits to it before the request is serialized
     * appear in the JSON.
     */
    public DeleteCatalogueBody(ArrayList<String> catalogueIds) {
        this.catalogueIds = catalogueIds;
    }
}
