/*
 * Like Tax but with taxId, the server's id of this company tax; only getters exist, so the values
 * come from Gson deserialization.
 */
package co.lanritra.app.models.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tax of the company: its id, type (e.g. GST) and percentage.
 */
public class TaxDetails {

    @SerializedName("taxId")
    @Expose
    private String taxId;

    @SerializedName("taxType")
    @Expose
    private String taxType;

    /**
     * Boxed Double: null, not 0, when the JSON lacks the key.
     */
    @SerializedName("taxPercentage")
    @Expose
    private Double taxPercentage;

    public String getTaxId() {
        return taxId;
    }

    public String getTaxType() {
        return taxType;
    }

    public Double getTaxPercentage() {
        return taxPercentage;
    }
}
