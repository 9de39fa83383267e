/*
 * Holds the server's reordered product ids as Gson reads them. The getter returns that same list,
 * which is null when the answer lacks the key.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of POST v1/product/sort: the catalogue's product ids in the new order.
 */
public class SortProductModel {

    @SerializedName("sortedProductIds")
    @Expose
    private List<String> sortedProductIds;

    public List<String> getSortedProductIds() {
        return sortedProductIds;
    }
}
