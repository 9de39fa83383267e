/*
 * Sends a catalogue id with ProductPosition entries under "products"; each entry carries its
 * position inside it rather than leaving it to the list order.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * New order of a catalogue's products.
 */
public class CatalogueProductOrderUpdateBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    /**
     * For example, products A, B, C shown as C, A, B are sent as (C, 0), (A, 1), (B, 2).
     */
    @SerializedName("products")
    @Expose
    private final ArrayList<ProductPosition> products;

    public CatalogueProductOrderUpdateBody(String catalogueId, ArrayList<ProductPosition> products) {
        this.catalogueId = catalogueId;
        this.products = products;
    }
}
