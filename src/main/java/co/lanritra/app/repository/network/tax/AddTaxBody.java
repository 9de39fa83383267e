/*
 * Immutable request pairing the product ids with one tax id. The list is stored by reference, so
 * changing it before the body is sent changes the request.
 */
package co.lanritra.app.repository.network.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Applies one tax to products.
 */
public class AddTaxBody {

    @SerializedName("productIds")
    @Expose
    private final List<String> productIds;

    @SerializedName("taxId")
    @Expose
    private final String taxId;

    public AddTaxBody(List<String> productIds, String taxId) {
        this.productIds = productIds;
        this.taxId = taxId;
    }
}
