/*
 * Immutable request holding only the product ids. The list is fixed at construction and stored by
 * reference.
 */
package co.lanritra.app.repository.network.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Removes the tax from products.
 */
public class RemoveTaxBody {

    @SerializedName("productIds")
    @Expose
    private final List<String> productIds;

    public RemoveTaxBody(List<String> productIds) {
        this.productIds = productIds;
    }
}
