/*
 * Immutable request body. The percentage is a boxed Double, so a null passed in is kept rather
 * than turned into zero, and the type string is stored exactly as given.
 */
package co.lanritra.app.repository.network.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of POST v1/tax: the new tax's type (its name, e.g. "GST") and percentage.
 */
public class CreateTaxBody {

    @SerializedName("taxType")
    @Expose
    private final String taxType;

    @SerializedName("taxPercentage")
    @Expose
    private final Double taxPercentage;

    public CreateTaxBody(String taxType, Double taxPercentage) {
        this.taxType = taxType;
        this.taxPercentage = taxPercentage;
    }
}
