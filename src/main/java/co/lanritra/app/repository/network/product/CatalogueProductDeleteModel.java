/*
 * Pairs one catalogue id with an array of product ids; ProductsDeleteBody nests several of these
 * to delete across catalogues in one request.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Products to remove from one catalogue.
 */
public class CatalogueProductDeleteModel {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    /**
     * A plain array, which Gson writes as a JSON array in the same order.
     */
    @SerializedName("productIds")
    @Expose
    private final String[] productIds;

    public CatalogueProductDeleteModel(String catalogueId, String[] productIds) {
        this.catalogueId = catalogueId;
        this.productIds = productIds;
    }
}
