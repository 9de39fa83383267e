/*
 * Request body that moves an option value to a new position, written by Gson.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body moving an option value to a new position.
 */
public class ReorderProductOptionBody {

    @SerializedName("optionId")
    @Expose
    private String optionId;

    /**
     * A primitive int, so it is always written to the JSON, as 0 when not set.
     */
    @SerializedName("position")
    @Expose
    private int position;

    public ReorderProductOptionBody(String optionId, int position) {
        this.optionId = optionId;
        this.position = position;
    }
}
