/*
 * Request body listing the ids of the variants whose details are wanted.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body asking for the details of some variants.
 */
public class VariantMetaBody {

    /**
     * The list is stored as given.
     */
    @SerializedName("variantIds")
    @Expose
    private List<String> variantIds;

    public VariantMetaBody(List<String> variantIds) {
        this.variantIds = variantIds;
    }
}
