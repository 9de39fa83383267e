/*
 * Mutable row whose type is fixed at construction and whose source is picked by the constructor: a
 * title, a Variant or a CustomField, with the other two left null. The selection state lives in
 * separate fields: a map returned live, so callers change it directly, plus a range position and a
 * Boolean. Spinner options, their adapter and a price filter can be attached later through
 * setters.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

import co.lanritra.app.modules.cataloguedetails.filter.price.adapter.DynamicFilterAdapter;
import co.lanritra.app.repository.network.productsearch.PriceFilterModel;
import co.lanritra.app.repository.network.productsearch.filter.CustomField;
import co.lanritra.app.repository.network.productsearch.filter.Variant;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One row of the dynamic filter list: a section header, a variant type or a custom field, with
 * what the user has chosen on it so far (the selected string values, the number range or the
 * yes/no value).
 */
public class DynamicFilterModel {

    private final DynamicFilterAdapter.Type type;
    private String title;
    private Variant variant;
    private CustomField customField;

    /**
     * Chosen values of a multi-select row, each stored as both key and value, in the order they
     * were chosen.
     */
    private final LinkedHashMap<String, String> stringSelectedValueMap = new LinkedHashMap<>();
    /**
     * Null until setSpinnerFilterModels is called; nothing here creates the list.
     */
    private ArrayList<SpinnerFilterModel> spinnerFilterModels;
    private SpinnerFilterAdapter spinnerFilterAdapter;

    /**
     * Position of the chosen number range option; -1 when none is chosen.
     */
    private int rangeSelected = -1;
    private PriceFilterModel priceFilterModel;
    /**
     * A Boolean rather than a boolean, so null can stand for no choice yet. DynamicFilterDiffUtil
     * compares it with Objects.equals, which handles null.
     */
    private Boolean booleanValue;

    /**
     * Leaves variant and custom field null, so DynamicFilterDiffUtil keys this row by its title.
     */
    public DynamicFilterModel(DynamicFilterAdapter.Type type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * DynamicFilterDiffUtil keys this row by its variant type.
     */
    public DynamicFilterModel(DynamicFilterAdapter.Type type, Variant variant) {
        this.type = type;
        this.variant = variant;
    }

    /**
     * DynamicFilterDiffUtil keys this row by its field id, which takes precedence over any other
     * key.
     */
    public DynamicFilterModel(DynamicFilterAdapter.Type type, CustomField customField) {
        this.type = type;
        this.customField = customField;
    }

    public DynamicFilterAdapter.Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public Variant getVariant() {
        return variant;
    }

    public CustomField getCustomField() {
        return customField;
    }

    /**
     * Returns the map itself, not a copy. DynamicFilterDiffUtil sees a change made through it only
     * when the old and new lists hold different model objects.
     */
    public LinkedHashMap<String, String> getStringSelectedValueMap() {
        return stringSelectedValueMap;
    }

    public ArrayList<SpinnerFilterModel> getSpinnerFilterList() {
        return spinnerFilterModels;
    }

    public void setSpinnerFilterModels(ArrayList<SpinnerFilterModel> spinnerFilterModels) {
        this.spinnerFilterModels = spinnerFilterModels;
    }

    public SpinnerFilterAdapter getSpinnerFilterAdapter() {
        return spinnerFilterAdapter;
    }

    public void setSpinnerFilterAdapter(SpinnerFilterAdapter spinnerFilterAdapter) {
        this.spinnerFilterAdapter = spinnerFilterAdapter;
    }

    /**
     * Read by DynamicFilterDiffUtil's content check with ==, so a change of chosen option counts
     * as changed content.
     */
    public int getRageSelected() {
        return rangeSelected;
    }

    public void setRangeSelectedOption(int rangeSelected) {
        this.rangeSelected = rangeSelected;
    }

    public PriceFilterModel getPriceFilterModel() {
        return priceFilterModel;
    }

    public void setPriceFilterModel(PriceFilterModel priceFilterModel) {
        this.priceFilterModel = priceFilterModel;
    }

    public Boolean isBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
