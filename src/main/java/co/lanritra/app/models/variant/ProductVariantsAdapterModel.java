/*
 * Pairs one VariantModel with the row kind that shows it; both fields are final.
 */
package co.lanritra.app.models.variant;

import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.modules.productedit.variant.ProductVariantsAdapter;

/**
 * A row of the variants lists: the variant and the kind of row showing it.
 */
public class ProductVariantsAdapterModel {

    private final VariantModel variantModel;
    private final ProductVariantsAdapter.ViewType type;

    /**
     * This is the only constructor, so every instance is a VARIANT row.
     */
    public ProductVariantsAdapterModel(VariantModel variantModel) {
        this.variantModel = variantModel;
        this.type = ProductVariantsAdapter.ViewType.VARIANT;
    }

    public VariantModel getVariantModel() {
        return variantModel;
    }

    public ProductVariantsAdapter.ViewType getType() {
        return type;
    }

    /**
     * True while the request turning on inventory tracking for this variant runs.
     */
    public boolean isTrackInventoryApiCallInProgress() {
        // Reads the flag from the VariantModel itself, so it follows that object wherever else the
        // flag changes.
        return variantModel.isInProgress();
    }
}
