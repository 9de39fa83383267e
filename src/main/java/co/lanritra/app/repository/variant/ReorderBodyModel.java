/*
 * Holds one reorder of a product's options of one type, from one position to another, until the
 * reorder in flight finishes. All fields are set once in the constructor and only read afterwards.
 */
package co.lanritra.app.repository.variant;

import co.lanritra.app.models.variant.ProductOptionModel;

import java.util.List;

/**
 * A reorder of a product's variant options waiting for the one in flight to finish.
 */
public class ReorderBodyModel {

    private final String productId;
    private final String optionType;
    /**
     * Keeps the list the caller passed, not a copy, so later changes to that list show through
     * here.
     */
    private final List<ProductOptionModel> productOptionModels;
    /**
     * Positions are stored as given, with no range check against the list.
     */
    private final int fromPosition;
    private final int toPosition;

    public ReorderBodyModel(String productId, String optionType, List<ProductOptionModel> productOptionModels, int fromPosition, int toPosition) {
        this.productId = productId;
        this.optionType = optionType;
        this.productOptionModels = productOptionModels;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    public String getProductId() {
        return productId;
    }

    public String getOptionType() {
        return optionType;
    }

    public List<ProductOptionModel> getProductOptionModels() {
        return productOptionModels;
    }

    public int getFromPosition() {
        return fromPosition;
    }

    public int getToPosition() {
        return toPosition;
    }
}
