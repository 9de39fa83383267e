/*
 * Paired with a level in OutOfStockConfigModel to record where a setting's value comes from.
 */
package co.lanritra.app.models.inventory;

/**
 * Whether an inventory setting has a value of its own at its level (IS_SET) or follows the
 * default (DEFAULT).
 */
public enum InventoryConfigValueType {
    DEFAULT,
    IS_SET
}
