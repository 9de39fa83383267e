/*
 * Sends product ids with a boxed Boolean "value" that can be true, false or null;
 * ProductAutoReduceQuantityBody sets the related rule for when tracked inventory goes down.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Whether the inventory of products is tracked; null follows the company setting.
 */
public class ProductTrackInventoryBody {

    @SerializedName("productIds")
    @Expose
    private final List<String> productIds;

    @SerializedName("value")
    @Expose
    private final Boolean value;

    /**
     * One value for all listed products.
     */
    public ProductTrackInventoryBody(List<String> productIds, Boolean value) {
        this.productIds = productIds;
        this.value = value;
    }
}
