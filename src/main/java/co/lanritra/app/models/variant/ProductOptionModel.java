/*
 * A plain mutable bean with no Gson annotations: every field has a getter and a setter, and the
 * no-argument constructor leaves all of them null, so callers fill it step by step.
 */
package co.lanritra.app.models.variant;

import java.util.List;

/**
 * One value of a product's variant option (e.g. "Red" of the colours, with its RGB, or "XL" of
 * the sizes); a value can stand for a set of several pieces.
 */
public class ProductOptionModel {

    private String type;
    private String optionId;
    private String label;
    private List<Integer> rgb;
    /**
     * Boxed, so each may be null, which a caller must tell apart from false or 0 before unboxing.
     */
    private Boolean set;
    private Long setQuantity;

    public ProductOptionModel() {
    }

    public ProductOptionModel(String type, String optionId, String label, List<Integer> rgb, Boolean set, Long setQuantity) {
        this.type = type;
        this.optionId = optionId;
        this.label = label;
        this.rgb = rgb;
        this.set = set;
        this.setQuantity = setQuantity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<Integer> getRgb() {
        return rgb;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show here.
     */
    public void setRgb(List<Integer> rgb) {
        this.rgb = rgb;
    }

    public Boolean getSet() {
        return set;
    }

    public void setSet(Boolean set) {
        this.set = set;
    }

    public Long getSetQuantity() {
        return setQuantity;
    }

    public void setSetQuantity(Long setQuantity) {
        this.setQuantity = setQuantity;
    }
}
