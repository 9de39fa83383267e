/*
 * A tax read from JSON by Gson; with only getters, its values come from deserialization alone.
 */
package co.lanritra.app.models.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tax as applied to products: its type (e.g. GST) and percentage.
 */
public class Tax {

    @SerializedName("taxType")
    @Expose
    private String taxType;

    /**
     * Boxed, so it is null, not 0, when the JSON lacks the key.
     */
    @SerializedName("taxPercentage")
    @Expose
    private Double taxPercentage;

    public String getTaxType() {
        return taxType;
    }

    public Double getTaxPercentage() {
        return taxPercentage;
    }
}
