/*
 * Each product gets its own map, so products can get different prices in one request, unlike
 * ProductsPriceUpdateBody's single price.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * New prices, one entry per product ("productId", "price", "discounted_price").
 */
public class ProductPricesUpdateBody {

    @SerializedName("products")
    @Expose
    private final ArrayList<HashMap<String, Object>> products;

    /**
     * Map values are written by runtime type, e.g. a "price" of 499.0 becomes a JSON number.
     */
    public ProductPricesUpdateBody(ArrayList<HashMap<String, Object>> products) {
        this.products = products;
    }
}
