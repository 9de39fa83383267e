/*
 * Holds the display name, price text and sku of one purchasable product.
 */
package co.lanritra.app.models.premium;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A purchasable plan as shown on the premium screen: its name, price text and Play product id
 * (sku).
 */
public class PlanProduct {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("price")
    @Expose
    private String price;

    @SerializedName("sku")
    @Expose
    private String sku;

    /**
     * Empty constructor for JSON parsing, which fills the fields by their serialized names.
     */
    public PlanProduct() {
    }

    /**
     * Builds a product in code; the price is kept as the given text and is never parsed.
     */
    public PlanProduct(String name, String price, String sku) {
        this.name = name;
        this.price = price;
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }
}
