/*
 * Carries one selected filter from where it is chosen to the chip list, and back to the code that
 * removes it. Each of the four constructors fixes the type ("string", "variant", "boolean" or
 * "price") and which payload is set: a custom field, a variant, or neither. The chip adapter reads
 * only the title, while removal reads the type, the key and the payload.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

import co.lanritra.app.repository.network.productsearch.filter.CustomField;
import co.lanritra.app.repository.network.productsearch.filter.Variant;

/**
 * One selected filter, shown as a chip above the filter list. The key is the one the catalogue
 * detail view model stores it under; the id is the custom field id, the variant type or
 * "price_filter"; the type tells how the option is removed from the search model.
 */
public class FilterOption {

    private final String id;
    /**
     * For the boolean and price constructors the key is the id itself; only the string and variant
     * constructors take a separate key.
     */
    private final String key;
    private String title;
    private String type;
    private CustomField customField;
    /**
     * A constructor sets at most one of customField and variant, and the other stays null; both
     * stay null for boolean and price options.
     */
    private Variant variant;

    /**
     * A chosen value of a string custom field.
     */
    public FilterOption(String id, String key, String title, CustomField customField) {
        this.id = id;
        this.key = key;
        this.title = title;
        this.customField = customField;
        this.type = "string";
    }

    /**
     * A chosen value of a variant type.
     */
    public FilterOption(String id, String key, String title, Variant variant) {
        this.id = id;
        this.key = key;
        this.title = title;
        this.variant = variant;
        this.type = "variant";
    }

    /**
     * A yes/no custom field; it is stored under its field id.
     */
    public FilterOption(String id, String title, boolean value) {
        this.id = id;
        this.key = id;
        this.title = title;
        this.type = "boolean";
    }

    /**
     * The price filter; its title is set afterwards.
     */
    public FilterOption(String id) {
        this.id = id;
        this.key = id;
        // The title stays null here, so the chip shows no text until setTitle is called.
        this.type = "price";
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CustomField getCustomField() {
        return customField;
    }

    public void setCustomField(CustomField customField) {
        this.customField = customField;
    }

    public Variant getVariant() {
        return variant;
    }
}
