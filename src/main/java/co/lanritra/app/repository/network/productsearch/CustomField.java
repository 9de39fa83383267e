/*
 * One custom-field condition sent inside Filter.customFields. The search model creates it by field
 * id and fills one kind of value through package-private setters; only setNumericValue is public.
 * The kinds left unset stay null.
 */
package co.lanritra.app.repository.network.productsearch;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A search condition on one product custom field: one of the given text values, a numeric
 * condition, or a yes/no value, depending on the field's type.
 */
public class CustomField {

    @SerializedName("fieldId")
    @Expose
    private final String fieldId;

    @SerializedName("stringValues")
    @Expose
    private List<String> stringValues;

    @SerializedName("numericValue")
    @Expose
    private PriceFilterModel numericValue;

    @SerializedName("booleanValue")
    @Expose
    private Boolean booleanValue;

    public CustomField(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldId() {
        return fieldId;
    }

    public List<String> getStringValues() {
        return stringValues;
    }

    void setStringValues(List<String> stringValues) {
        this.stringValues = stringValues;
    }

    public void setNumericValue(PriceFilterModel numericValue) {
        this.numericValue = numericValue;
    }

    void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    /**
     * True when the condition is complete: a text value chosen, a numeric bound given, or a yes/no
     * value set.
     */
    public boolean validate() {
        // Checks the kinds in a fixed order and returns on the first non-null one. A stringValues
        // list decides alone even if a boolean is also set, and an empty list counts as
        // incomplete. For example, a numeric value with only lt 5.0 passes.
        if (stringValues != null) {
            return !stringValues.isEmpty();
        }
        if (numericValue != null) {
            return numericValue.getEq() != null || numericValue.getGt() != null || numericValue.getLt() != null;
        }
        return booleanValue != null;
    }
}
