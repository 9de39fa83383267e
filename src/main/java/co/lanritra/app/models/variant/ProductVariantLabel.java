/*
 * An immutable pair of a variant id and its display label, both fixed at construction.
 */
package co.lanritra.app.models.variant;

/**
 * A variant of a product with its label, e.g. the variant id and "Red / XL".
 */
public class ProductVariantLabel {

    private final String variantId;
    private final String label;

    public ProductVariantLabel(String variantId, String label) {
        this.variantId = variantId;
        this.label = label;
    }
}
