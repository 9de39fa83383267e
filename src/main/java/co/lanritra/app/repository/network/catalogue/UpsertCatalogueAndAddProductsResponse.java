/*
 * Gson-filled answer with one flag; a missing key leaves it false, which cannot be told apart from
 * a catalogue that already existed.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of POST v1/catalogue/catalogue-with-products; catalogueCreated is true when this call
 * created the catalogue on the server.
 */
public class UpsertCatalogueAndAddProductsResponse {

    @SerializedName("catalogueCreated")
    @Expose
    private boolean catalogueCreated;

    public boolean getCatalogueCreated() {
        return catalogueCreated;
    }
}
