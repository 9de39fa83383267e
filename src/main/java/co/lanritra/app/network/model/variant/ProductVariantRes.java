/*
 * Gson reply for a variant fetch: the ordered ids, the default variant, the changed variants and
 * the fetch date. The fetch date is kept as the string the server sent.
 */
package co.lanritra.app.network.model.variant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The variants of a product: their ids (each [id] or [id, label]) in order, the default variant, the
 * variants changed since the given fetch date, and the date of this fetch.
 */
public class ProductVariantRes {

    @SerializedName("fetchedDate")
    @Expose
    private String fetchedDate;

    /**
     * Inner lists hold one or two strings, so callers must check each list's size before reading
     * the label.
     */
    @SerializedName("variantProductIds")
    @Expose
    private List<List<String>> variantProductIds;

    @SerializedName("defaultVariantId")
    @Expose
    private String defaultVariantId;

    /**
     * Full VariantRes entries, but only for the variants changed since the given date.
     */
    @SerializedName("changes")
    @Expose
    private List<VariantRes> changes;

    public String getFetchedDate() {
        return fetchedDate;
    }

    public List<List<String>> getVariantProductIds() {
        return variantProductIds;
    }

    public String getDefaultVariantId() {
        return defaultVariantId;
    }

    public List<VariantRes> getChanges() {
        return changes;
    }
}
