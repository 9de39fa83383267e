/*
 * Describes a custom field the filter dialog can offer, as read from the filter-parameters answer.
 * Gson fills the fields, and there are getters only.
 */
package co.lanritra.app.repository.network.productsearch.filter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom field the catalogue's products can be filtered on. fieldType is "STRING", "NUMBER" or
 * "BOOLEAN"; a STRING field lists the values its products have.
 */
public class CustomField {

    @SerializedName("fieldId")
    @Expose
    private String fieldId;

    @SerializedName("fieldName")
    @Expose
    private String fieldName;

    @SerializedName("fieldType")
    @Expose
    private String fieldType;

    /**
     * Starts as an empty list, so a field without potential values can still be iterated. An
     * explicit JSON null would replace it, since Gson stores null values.
     */
    @SerializedName("stringPotentialValues")
    @Expose
    private List<String> stringPotentialValues = new ArrayList<>();

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public List<String> getStringPotentialValues() {
        return stringPotentialValues;
    }
}
