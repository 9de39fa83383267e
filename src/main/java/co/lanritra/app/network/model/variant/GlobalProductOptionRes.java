/*
 * Gson reply wrapping the list of ready-made GlobalProductOption values.
 */
package co.lanritra.app.network.model.variant;

import co.lanritra.app.models.variant.GlobalProductOption;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The ready-made values of an option type.
 */
public class GlobalProductOptionRes {

    /**
     * The list element type is the app's GlobalProductOption model, so Gson fills it field by
     * field from the JSON.
     */
    @SerializedName("data")
    @Expose
    private List<GlobalProductOption> data;

    public List<GlobalProductOption> getData() {
        return data;
    }
}
