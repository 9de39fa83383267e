/*
 * Sends the catalogue id, sort field and sort order as three Strings. Nothing here checks them
 * against the allowed names, so the constructor's argument order of catalogue, field, order is
 * what keeps them apart.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sorts a catalogue's products by a field ("PRICE", "ALPHABETICAL", ...) in an order ("ASC" or
 * "DESC").
 */
public class SortProductBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("sortField")
    @Expose
    private final String sortField;

    @SerializedName("sortOrder")
    @Expose
    private final String sortOrder;

    public SortProductBody(String catalogueId, String sortField, String sortOrder) {
        this.catalogueId = catalogueId;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }
}
