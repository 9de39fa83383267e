/*
 * Gson model of one variant: its id, label, name, color, prices, inventory and set fields. Every
 * field is boxed and is null when the JSON leaves it out.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A variant as the server sends it. An inventory of -1 means its stock is not tracked.
 */
public class VariantRes {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("label")
    @Expose
    private String label;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * A list of integers, as the server sends it.
     */
    @SerializedName("color")
    @Expose
    private List<Integer> color;

    /**
     * Double, like discountedPrice, and null when the key is missing.
     */
    @SerializedName("price")
    @Expose
    private Double price;

    @SerializedName("discountedPrice")
    @Expose
    private Double discountedPrice;

    /**
     * Boxed, so null (missing) is distinct from -1 and from a real count of 0.
     */
    @SerializedName("inventory")
    @Expose
    private Long inventory;

    /**
     * The JSON key is "isSet" and the Java name is set.
     */
    @SerializedName("isSet")
    @Expose
    private Boolean set;

    @SerializedName("setQuantity")
    @Expose
    private Long setQuantity;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getColor() {
        return color;
    }

    public Double getPrice() {
        return price;
    }

    public Double getDiscountedPrice() {
        return discountedPrice;
    }

    public Long getInventory() {
        return inventory;
    }

    public Boolean getSet() {
        return set;
    }

    public Long getSetQuantity() {
        return setQuantity;
    }
}
