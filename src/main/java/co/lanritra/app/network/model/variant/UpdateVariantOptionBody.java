/*
 * Request body that changes an option value, written by Gson from fields set in the constructor.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body changing an option value.
 */
public class UpdateVariantOptionBody {

    @SerializedName("optionId")
    @Expose
    private String optionId;

    @SerializedName("value")
    @Expose
    private String value;

    /**
     * A JSON array of integers, like the one sent when the value is created.
     */
    @SerializedName("rgb")
    @Expose
    private List<Integer> rgb;

    /**
     * Boxed, so the value can be passed as null, and under Gson's default settings a null field is
     * left out of the JSON.
     */
    @SerializedName("isSet")
    @Expose
    private Boolean isSet;

    @SerializedName("setQuantity")
    @Expose
    private Long setQuantity;

    public UpdateVariantOptionBody(String optionId, String value, List<Integer> rgb, Boolean isSet, Long setQuantity) {
        this.optionId = optionId;
        this.value = value;
        this.rgb = rgb;
        this.isSet = isSet;
        this.setQuantity = setQuantity;
    }
}
