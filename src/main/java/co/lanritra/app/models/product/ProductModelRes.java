/*
 * Reads one variant's details from JSON and exposes them through getters only, with no setters.
 * The number fields are Double wrappers and are null when the server omits them.
 */
package co.lanritra.app.models.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The details of a variant as the server sends them; pictures are keyed by picture id.
 */
public class ProductModelRes {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("sku")
    @Expose
    private String sku;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("price")
    @Expose
    private Double price;

    @SerializedName("discountedPrice")
    @Expose
    private Double discountedPrice;

    @SerializedName("weight")
    @Expose
    private Double weight;

    @SerializedName("defaultPictureId")
    @Expose
    private String defaultPictureId;

    /**
     * Maps each picture id to its raw fields. The type matches what ProductModel.setPicturesMap
     * takes, and the field is null when the key is absent, which that method treats as no
     * pictures.
     */
    @SerializedName("pictures")
    @Expose
    private HashMap<String, HashMap<String, Object>> pictures;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public Double getPrice() {
        return price;
    }

    public Double getDiscountedPrice() {
        return discountedPrice;
    }

    public Double getWeight() {
        return weight;
    }

    public String getDefaultPictureId() {
        return defaultPictureId;
    }

    public HashMap<String, HashMap<String, Object>> getPictures() {
        return pictures;
    }
}
