/*
 * Reads one list of ProductAnalyticsModel entries, plus a hasMore flag, from JSON.
 */
package co.lanritra.app.models.productinterest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a catalogue by the interest visitors showed in them, the most viewed first
 * (GET v1/product-analytics/interest); hasMore tells that only the first ones were sent.
 */
public class ProductInterestResponseModel {

    /**
     * Starts empty, so a missing key gives an empty list; hasMore likewise defaults to false.
     */
    @SerializedName("products")
    @Expose
    private List<ProductAnalyticsModel> products = new ArrayList<>();

    @SerializedName("hasMore")
    @Expose
    private boolean hasMore;

    public List<ProductAnalyticsModel> getProducts() {
        return products;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
