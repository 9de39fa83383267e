/*
 * Lists what the filter dialog can offer. It uses the filter package's Variant and CustomField,
 * not the search-condition classes of the same names. Both lists default to empty, so a missing
 * key yields an empty list rather than null.
 */
package co.lanritra.app.repository.network.productsearch.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of POST v2/search/product/parameters/app: the variant types and custom fields a
 * catalogue's products can be filtered on.
 */
public class ProductFilteringResponse {

    @SerializedName("variants")
    @Expose
    private List<Variant> variants = new ArrayList<>();

    @SerializedName("customFields")
    @Expose
    private List<CustomField> customFields = new ArrayList<>();

    public List<Variant> getVariants() {
        return variants;
    }

    public List<CustomField> getCustomFields() {
        return customFields;
    }
}
