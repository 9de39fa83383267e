/*
 * Its package-private constructor is used by addVariantFilter with the selected value keys. Both
 * fields are final, so changing a selection means replacing the whole Variant.
 */
package co.lanritra.app.repository.network.productsearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A search condition on one variant type: the product has a variant with one of the values.
 */
public class Variant {

    @SerializedName("type")
    @Expose
    private final String type;

    @SerializedName("values")
    @Expose
    private final List<String> values;

    Variant(String type, List<String> values) {
        this.type = type;
        this.values = values;
    }

    public String getType() {
        return type;
    }

    public List<String> getValues() {
        return values;
    }
}
