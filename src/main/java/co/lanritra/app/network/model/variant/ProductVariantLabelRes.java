/*
 * Gson reply holding the variants as nested string lists.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The variants of a product as [variant id, label] pairs.
 */
public class ProductVariantLabelRes {

    /**
     * Each inner list holds two strings, the id first and then the label.
     */
    @SerializedName("variants")
    @Expose
    private List<List<String>> variants;

    public List<List<String>> getVariants() {
        return variants;
    }
}
