/*
 * Bundles the catalogue, search text and Filter into one immutable request. The Filter is stored
 * by reference, not copied, so edits made to it before the body is serialized show up in the
 * request.
 */
package co.lanritra.app.repository.network.productsearch.filter;

import co.lanritra.app.repository.network.productsearch.Filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks which filters apply to a catalogue's products that match the current search and filter.
 */
public class ProductFilteringBody {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("search")
    @Expose
    private final String search;

    @SerializedName("filter")
    @Expose
    private final Filter filter;

    @SerializedName("from")
    @Expose
    private final String from;

    public ProductFilteringBody(String catalogueId, String search, Filter filter, String from) {
        this.catalogueId = catalogueId;
        this.search = search;
        this.filter = filter;
        this.from = from;
    }
}
