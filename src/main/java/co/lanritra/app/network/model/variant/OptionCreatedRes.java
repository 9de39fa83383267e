/*
 * Gson reply for a created option value, read through one getter.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer to creating an option value: the created value with its new id.
 */
public class OptionCreatedRes {

    /**
     * Arrives as a JSON array, so the created value is an element of this list and not a lone
     * object.
     */
    @SerializedName("data")
    @Expose
    private List<VariantOptionRes> data;

    public List<VariantOptionRes> getData() {
        return data;
    }
}
