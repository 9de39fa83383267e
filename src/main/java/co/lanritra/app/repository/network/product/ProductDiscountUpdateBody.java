/*
 * Unlike most bodies here, it is built with no arguments and filled through setters, so a field
 * that is never set goes out as null or 0.0.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One discount, in percent, for many products.
 */
public class ProductDiscountUpdateBody {

    @SerializedName("productIds")
    @Expose
    private ArrayList<String> productIds;

    /**
     * Primitive float, so an unset discount is sent as 0.0; for example, 12.5 means twelve and a
     * half percent.
     */
    @SerializedName("discountInPercent")
    @Expose
    private float discountInPercent;

    public void setProductIds(ArrayList<String> productIds) {
        this.productIds = productIds;
    }

    public void setDiscountInPercent(float discountInPercent) {
        this.discountInPercent = discountInPercent;
    }
}
