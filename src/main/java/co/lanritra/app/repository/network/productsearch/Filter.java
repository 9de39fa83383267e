/*
 * Holds the conditions that CatalogueProductSearchModel edits and that Gson sends as the filter
 * object. The three lists are created once and are final, so callers change them in place through
 * the getters rather than replacing them. Price can be set only from inside the package.
 */
package co.lanritra.app.repository.network.productsearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of a catalogue product search: tags, stock state, price, custom fields and
 * variants. A null stock flag or price is no condition.
 */
public class Filter {

    /**
     * addTags keeps this list free of duplicates, but adding through getTags goes around that
     * check.
     */
    @SerializedName("tags")
    @Expose
    private final List<String> tags = new ArrayList<>();

    @SerializedName("inStock")
    @Expose
    private Boolean inStock;

    @SerializedName("outOfStock")
    @Expose
    private Boolean outOfStock;

    @SerializedName("price")
    @Expose
    private PriceFilterModel price;

    @SerializedName("customFields")
    @Expose
    private final List<CustomField> customFields = new ArrayList<>();

    @SerializedName("variants")
    @Expose
    private final List<Variant> variants = new ArrayList<>();

    public Filter() {
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Adding a tag that is already present does nothing, so each tag appears once in the request.
     * The contains check is a linear scan of the list.
     */
    public void addTags(String tag) {
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
    }

    public void clearTags() {
        tags.clear();
    }

    public Boolean getInStock() {
        return inStock;
    }

    public void setInStock(Boolean inStock) {
        this.inStock = inStock;
    }

    public Boolean getOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(Boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    public PriceFilterModel getPrice() {
        return price;
    }

    void setPrice(PriceFilterModel price) {
        this.price = price;
    }

    public List<CustomField> getCustomFields() {
        return customFields;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    /**
     * True when a price, custom field or variant condition is set (the conditions of the filter
     * dialog).
     */
    public boolean isFilterApplied() {
        // Tags and the stock flags are not counted. A filter with only tags or inStock set still
        // reports false, and so does one whose last price-free condition has just been removed.
        return price != null || !customFields.isEmpty() || !variants.isEmpty();
    }
}
