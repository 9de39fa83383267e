/*
 * Gson fills the list of TaxDetails. It starts empty, so an answer without the key gives an empty
 * list rather than null.
 */
package co.lanritra.app.repository.network.tax;

import co.lanritra.app.models.tax.TaxDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of GET v1/tax: the taxes the company has set up.
 */
public class TaxesListResponse {

    @SerializedName("taxes")
    @Expose
    private List<TaxDetails> taxes = new ArrayList<>();

    public List<TaxDetails> getTaxes() {
        return taxes;
    }
}
