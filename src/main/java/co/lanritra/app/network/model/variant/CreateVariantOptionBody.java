/*
 * Request body that Gson writes as JSON to create an option value; all fields are set once in the
 * constructor, and there are no getters.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body creating a variant option value on a product.
 */
public class CreateVariantOptionBody {

    @SerializedName("catalogueId")
    @Expose
    private String catalogueId;

    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("value")
    @Expose
    private String value;

    /**
     * Written as a JSON array of integers.
     */
    @SerializedName("rgb")
    @Expose
    private List<Integer> rgb;

    /**
     * Boxed like setQuantity, so either can be passed as null; under Gson's default settings a
     * null field is left out of the JSON.
     */
    @SerializedName("isSet")
    @Expose
    private Boolean isSet;

    @SerializedName("setQuantity")
    @Expose
    private Long setQuantity;

    /**
     * Arguments map one to one onto the JSON keys; the list is stored as given.
     */
    public CreateVariantOptionBody(String catalogueId, String productId, String type, String value, List<Integer> rgb, Boolean isSet, Long setQuantity) {
        this.catalogueId = catalogueId;
        this.productId = productId;
        this.type = type;
        this.value = value;
        this.rgb = rgb;
        this.isSet = isSet;
        this.setQuantity = setQuantity;
    }
}
