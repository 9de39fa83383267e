/*
 * Gson model of one shared colour or size value: its id, type, value and share count, each read
 * through a getter.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A colour or size value shared by several variants of a product, with how many variants share it.
 */
public class CommonVariant {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("variantType")
    @Expose
    private String variantType;

    @SerializedName("variantValue")
    @Expose
    private String variantValue;

    /**
     * Boxed, so a count missing from the JSON reads as null and not 0; callers that unbox it must
     * check for null first.
     */
    @SerializedName("totalVariants")
    @Expose
    private Integer totalVariants;

    public String getId() {
        return id;
    }

    public String getVariantType() {
        return variantType;
    }

    public String getVariantValue() {
        return variantValue;
    }

    public Integer getTotalVariants() {
        return totalVariants;
    }
}
