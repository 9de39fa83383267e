/*
 * Gson-filled list of published catalogues; the field starts as an empty list, so a response
 * without a catalogues key gives an empty list rather than null.
 */
package co.lanritra.app.repository.network.dealernetwork;

import co.lanritra.app.models.dealernetwork.CataloguePublishedModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of GET v1/connect/catalogues: the company's catalogues with their publish state for the
 * dealer network.
 */
public class CataloguePublishedResponse {

    @SerializedName("catalogues")
    @Expose
    private ArrayList<CataloguePublishedModel> catalogues = new ArrayList<>();

    public ArrayList<CataloguePublishedModel> getCatalogues() {
        return catalogues;
    }
}
