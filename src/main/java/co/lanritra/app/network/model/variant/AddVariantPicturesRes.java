/*
 * Gson reply listing the ids of the variants that received the pictures, read through one getter.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer to adding pictures to a variant: the variants that received them (the variant itself and,
 * when added to a common colour or size, the others sharing it).
 */
public class AddVariantPicturesRes {

    /**
     * Null, not an empty list, when the reply has no "variantIds" key.
     */
    @SerializedName("variantIds")
    @Expose
    private List<String> variantIds;

    public List<String> getVariantIds() {
        return variantIds;
    }
}
