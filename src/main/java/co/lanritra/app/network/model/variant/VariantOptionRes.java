/*
 * Gson model of one option value: id, label, an integer list, and set fields, all read through
 * getters.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An option value as the server sends it.
 */
public class VariantOptionRes {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("label")
    @Expose
    private String label;

    /**
     * Null when the value carries no "rgb" array.
     */
    @SerializedName("rgb")
    @Expose
    private List<Integer> rgb;

    /**
     * The JSON key is "isSet" while the Java field and getter are named set and getSet, so use the
     * key when matching server data.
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

    public List<Integer> getRgb() {
        return rgb;
    }

    public Boolean getSet() {
        return set;
    }

    public Long getSetQuantity() {
        return setQuantity;
    }
}
