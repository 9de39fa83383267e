/*
 * Same shape as ProductAllowOrderOnOutOfStockBody: product ids with a boxed Boolean under "value",
 * so true, false and null are three distinct inputs.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Product-level "show when out of stock"; a null value clears it back to the catalogue's.
 */
public class ProductOutOfStockVisibilityBody {

    @SerializedName("productIds")
    @Expose
    private final ArrayList<String> productIds;

    @SerializedName("value")
    @Expose
    private final Boolean value;

    /**
     * The one value applies to every listed product.
     */
    public ProductOutOfStockVisibilityBody(ArrayList<String> productIds, Boolean value) {
        this.productIds = productIds;
        this.value = value;
    }
}
