package co.lanritra.app.repository.network.productsearch;

import co.lanritra.app.common.NumberFormatter;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A product search inside one catalogue (POST v1/search/product/app): the text searched for and
 * the filter conditions.
 */
public class CatalogueProductSearchModel {

    @SerializedName("catalogueId")
    @Expose
    private final String catalogueId;

    @SerializedName("search")
    @Expose
    private String search;

    /**
     * Starts as an empty Filter so the add methods never meet null. setFilter can swap in another
     * instance, and later edits then change that one.
     */
    @SerializedName("filter")
    @Expose
    private Filter filter = new Filter();

    public CatalogueProductSearchModel(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setPrice(PriceFilterModel price) {
        filter.setPrice(price);
    }

    /**
     * Sets the price condition from the price dialog. rangeType 0 is "equals" (singlePrice), 1
     * "between" (minPrice and maxPrice), 2 "less than" and 3 "greater than" (singlePrice).
     */
    public void addPriceFilter(int rangeType, String minPrice, String maxPrice, String singlePrice) {
        PriceFilterModel price = new PriceFilterModel();
        switch (rangeType) {
            case 0:
                price.setEq(toDouble(singlePrice));
                break;
            case 1:
                price.setGt(toDouble(minPrice));
                price.setLt(toDouble(maxPrice));
                break;
            case 2:
                price.setLt(toDouble(singlePrice));
                break;
            case 3:
                price.setGt(toDouble(singlePrice));
                break;
            // An unknown range type returns before setPrice, so the previous price condition stays
            // in place.
            default:
                return;
        }
        filter.setPrice(price);
    }

    /**
     * Sets the chosen text values of a custom field; no value chosen removes the condition.
     */
    public void addCustomFieldFilter(String fieldId, HashMap<String, String> selectedValues) {
        // Looked up first because both branches need it: one removes the existing entry, the other
        // updates it in place.
        CustomField customField = findCustomField(fieldId);
        if (selectedValues == null || selectedValues.isEmpty()) {
            if (customField != null) {
                filter.getCustomFields().remove(customField);
            }
            return;
        }
        if (customField == null) {
            customField = new CustomField(fieldId);
            filter.getCustomFields().add(customField);
        }
        // Only the map's keys become the condition's values, and the map's values are ignored. The
        // new list replaces any earlier choice rather than adding to it.
        customField.setStringValues(new ArrayList<>(selectedValues.keySet()));
    }

    /**
     * Sets the yes/no value of a custom field; null removes the condition.
     */
    public void addBooleanCustomFieldFilter(String fieldId, Boolean value) {
        // Same find, remove or update pattern as addCustomFieldFilter, but it stores a yes/no
        // value instead of text values.
        CustomField customField = findCustomField(fieldId);
        if (value == null) {
            if (customField != null) {
                filter.getCustomFields().remove(customField);
            }
            return;
        }
        if (customField == null) {
            customField = new CustomField(fieldId);
            filter.getCustomFields().add(customField);
        }
        customField.setBooleanValue(value);
    }

    /**
     * Sets the chosen values of a variant type; no value chosen removes the condition.
     */
    public void addVariantFilter(String variantType, HashMap<String, String> selectedValues) {
        // Removes every variant of this type through the iterator, which allows removal while
        // looping. A for-each loop calling list.remove would throw
        // ConcurrentModificationException. Removing all matches, not just the first, keeps at most
        // one entry per type.
        Iterator<Variant> iterator = filter.getVariants().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getType().equals(variantType)) {
                iterator.remove();
            }
        }
        // A non-empty selection is added back; an empty or null map leaves the type cleared. As
        // with custom fields, the map's keys become the values.
        if (selectedValues != null && !selectedValues.isEmpty()) {
            filter.getVariants().add(new Variant(variantType, new ArrayList<>(selectedValues.keySet())));
        }
    }

    /**
     * Linear search by field id that returns the first match or null. It calls equals on each
     * stored entry's id, so every entry needs a non-null fieldId.
     */
    private CustomField findCustomField(String fieldId) {
        for (CustomField customField : filter.getCustomFields()) {
            if (customField.getFieldId().equals(fieldId)) {
                return customField;
            }
        }
        return null;
    }

    /**
     * Blank or null text gives a null bound, which leaves that side of the condition unset instead
     * of passing the text to NumberFormatter.
     */
    private static Double toDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return NumberFormatter.toDouble(value);
    }
}
