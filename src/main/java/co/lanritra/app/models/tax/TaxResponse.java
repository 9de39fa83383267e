/*
 * Wraps the JSON array under "taxes"; getTaxes returns the list Gson built, or null when that key
 * is missing.
 */
package co.lanritra.app.models.tax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer to applying a tax to products: the tax applied.
 */
public class TaxResponse {

    @SerializedName("taxes")
    @Expose
    private List<Tax> taxes;

    public List<Tax> getTaxes() {
        return taxes;
    }
}
