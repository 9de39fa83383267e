/*
 * Sends catalogue ids as one "catalogueIds" array. The same body serves both publishing and
 * withdrawing, so the request it goes with, not any field, decides which happens.
 */
package co.lanritra.app.repository.network.dealernetwork;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Catalogues to publish to, or withdraw from, the dealer network.
 */
public class PublishOrUnPublishCatalogueBody {

    @SerializedName("catalogueIds")
    @Expose
    private final ArrayList<String> catalogueIds;

    /**
     * Stores the list reference; an empty list is written as an empty JSON array.
     */
    public PublishOrUnPublishCatalogueBody(ArrayList<String> catalogueIds) {
        this.catalogueIds = catalogueIds;
    }
}
