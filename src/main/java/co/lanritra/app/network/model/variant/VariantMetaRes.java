/*
 * Gson reply wrapping the VariantRes entries asked for.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Details of the asked variants.
 */
public class VariantMetaRes {

    @SerializedName("variants")
    @Expose
    private List<VariantRes> variants;

    public List<VariantRes> getVariants() {
        return variants;
    }
}
