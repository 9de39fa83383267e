/*
 * Filled by setters after a no-argument construction. The price is a boxed Double, so an unset
 * price stays null, whereas the float in ProductDiscountUpdateBody defaults to 0.0.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One price for many products.
 */
public class ProductsPriceUpdateBody {

    @SerializedName("productIds")
    @Expose
    private ArrayList<String> productIds;

    @SerializedName("price")
    @Expose
    private Double price;

    public void setProductIds(ArrayList<String> productIds) {
        this.productIds = productIds;
    }

    /**
     * The one price applies to every product in productIds.
     */
    public void setPrice(Double price) {
        this.price = price;
    }
}
