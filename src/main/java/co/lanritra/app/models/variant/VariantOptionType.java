/*
 * Type, name and icon are fixed at construction, while the option values grow through
 * addProductVariantOption into a list that starts empty.
 */
package co.lanritra.app.models.variant;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of variant option of a product (its type key, display name and icon) with the values the
 * product has for it.
 */
public class VariantOptionType {

    /**
     * The option types the app treats specially; their names are the type keys.
     */
    public enum Type {
        /**
         * type is a String, so a caller matches it against these with Type.COLORS.name() and the
         * like.
         */
        COLORS, SIZES
    }

    private final String type;
    private final String name;
    private final String icon;
    private final List<ProductOptionModel> productOptionModels = new ArrayList<>();

    public VariantOptionType(String type, String name, String icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the live list, so any change a caller makes to it changes this object.
     */
    public List<ProductOptionModel> getProductOptionModels() {
        return productOptionModels;
    }

    public void addProductVariantOption(ProductOptionModel productOptionModel) {
        productOptionModels.add(productOptionModel);
    }
}
