/*
 * Read-only option of a variant type. rgbValue is a list of whole numbers Gson reads from the
 * JSON, and it stays null when the key is absent.
 */
package co.lanritra.app.repository.network.productsearch.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One value of a variant type, with its colour when the type is a colour.
 */
public class VariantValue {

    @SerializedName("optionValue")
    @Expose
    private String optionValue;

    @SerializedName("rgbValue")
    @Expose
    private ArrayList<Long> rgbValue;

    public String getOptionValue() {
        return optionValue;
    }

    public ArrayList<Long> getRgbValue() {
        return rgbValue;
    }
}
