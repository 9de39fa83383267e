/*
 * Gson reads the matching product ids into productIds. The getter returns that list in the
 * server's order, or null if the answer omits the key.
 */
package co.lanritra.app.repository.network.productsearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of POST v1/search/product/app: the ids of the matching products, in display order.
 */
public class CatalogueProductSearchResultModel {

    @SerializedName("productIds")
    @Expose
    private ArrayList<String> productIds;

    public ArrayList<String> getProductIds() {
        return productIds;
    }
}
