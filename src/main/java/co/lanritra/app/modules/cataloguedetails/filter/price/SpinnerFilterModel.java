/*
 * Holds a value's text, its optional colour list and whether the value is currently picked. The
 * text is fixed, and the selection changes as the user taps.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

import java.util.ArrayList;

/**
 * One value in a multi-select filter drop-down: a custom field value, or a variant value with its
 * colour when the variant is a colour.
 */
public class SpinnerFilterModel {

    private final String value;
    /**
     * Null when the one-argument constructor is used.
     */
    private ArrayList<Long> rgbValue;
    /**
     * Starts false in both constructors.
     */
    private boolean selected;

    public SpinnerFilterModel(String value) {
        this.value = value;
    }

    public SpinnerFilterModel(String value, ArrayList<Long> rgbValue) {
        this.value = value;
        this.rgbValue = rgbValue;
    }

    public String getValue() {
        return value;
    }

    public ArrayList<Long> getRgbValue() {
        return rgbValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
