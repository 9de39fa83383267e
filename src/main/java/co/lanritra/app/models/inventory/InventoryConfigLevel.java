/*
 * The constants run from the broadest scope to the narrowest, so their ordinal order follows that
 * nesting.
 */
package co.lanritra.app.models.inventory;

/**
 * Where an inventory setting is set: for the whole company, a catalogue, or a single product.
 */
public enum InventoryConfigLevel {
    COMPANY,
    CATALOGUE,
    PRODUCT
}
