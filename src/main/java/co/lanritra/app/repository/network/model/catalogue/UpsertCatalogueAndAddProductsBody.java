/*
 * Sends a catalogue id with a list of product maps under "products". Gson writes each map's keys
 * and values as they are, so the map keys become the product's JSON field names.
 */
package co.lanritra.app.repository.network.model.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Creates the catalogue if needed and adds products to it, each given as its data map.
 */
public class UpsertCatalogueAndAddProductsBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    /**
     * Values are Object, so each is written by its runtime type, e.g. a Double price 250.0 becomes
     * 250.0 and a nested map becomes a nested JSON object.
     */
    @SerializedName("products")
    @Expose
    private final ArrayList<HashMap<String, Object>> products;

    public UpsertCatalogueAndAddProductsBody(String catalogueId, ArrayList<HashMap<String, Object>> products) {
        this.catalogueId = catalogueId;
        this.products = products;
    }
}
