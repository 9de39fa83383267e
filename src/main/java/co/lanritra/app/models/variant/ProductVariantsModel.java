/*
 * A mutable holder of a product's variants, filled through its setters.
 */
package co.lanritra.app.models.variant;

import co.lanritra.app.models.product.VariantModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The variants of a product, in display order, with its default variant and the total count.
 */
public class ProductVariantsModel {

    /**
     * Starts as an empty list, so getVariantModels is not null unless setVariantModels is given
     * null.
     */
    private List<VariantModel> variantModels = new ArrayList<>();
    private VariantModel defaultVariant;
    /**
     * Set apart from the list, so it need not equal variantModels.size().
     */
    private int totalVariants;

    public List<VariantModel> getVariantModels() {
        return variantModels;
    }

    public void setVariantModels(List<VariantModel> variantModels) {
        this.variantModels = variantModels;
    }

    public VariantModel getDefaultVariant() {
        return defaultVariant;
    }

    public void setDefaultVariant(VariantModel defaultVariant) {
        this.defaultVariant = defaultVariant;
    }

    public void setTotalVariants(int totalVariants) {
        this.totalVariants = totalVariants;
    }
}
