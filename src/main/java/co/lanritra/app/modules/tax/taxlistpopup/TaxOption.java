/*
 * An immutable value that TaxListPopup builds for its listener; all four fields are set once, in
 * the constructor.
 */
package co.lanritra.app.modules.tax.taxlistpopup;

/**
 * One tax of the company's tax list as the tax popup offers it: its id, type (e.g. "GST"),
 * percentage, and whether it is the one applied.
 */
public class TaxOption {

    private final String id;
    private final String taxType;
    /**
     * Boxed, so it may hold null.
     */
    private final Double taxPercentage;
    private final boolean selected;

    public TaxOption(String id, String taxType, Double taxPercentage, boolean selected) {
        this.id = id;
        this.taxType = taxType;
        this.taxPercentage = taxPercentage;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }
}
