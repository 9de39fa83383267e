/*
 * Read-only description of one variant type, with its display text and its values, all filled by
 * Gson. The value list starts empty, so an answer without that key yields an empty list instead of
 * null.
 */
package co.lanritra.app.repository.network.productsearch.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A variant type the catalogue's products can be filtered on, with the values its products have.
 */
public class Variant {

    @SerializedName("variantType")
    @Expose
    private String variantType;

    @SerializedName("variantTypeDisplay")
    @Expose
    private String variantTypeDisplay;

    @SerializedName("variantValues")
    @Expose
    private List<VariantValue> variantValues = new ArrayList<>();

    public String getVariantType() {
        return variantType;
    }

    public String getVariantTypeDisplay() {
        return variantTypeDisplay;
    }

    public List<VariantValue> getVariantValues() {
        return variantValues;
    }
}
