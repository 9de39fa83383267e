/*
 * Holds two OutOfStockConfigModel objects that are created with the model and never replaced. The
 * getters return these same objects, so callers fill in value, valueType and level on what they
 * get back.
 */
package co.lanritra.app.models.inventory;

/**
 * The out-of-stock settings in force for a company, catalogue or product: whether out-of-stock
 * products are shown, and whether they can be ordered.
 */
public class InventoryConfigurationModel {

    private final OutOfStockConfigModel outOfStockVisibility = new OutOfStockConfigModel();
    private final OutOfStockConfigModel allowOrdersOnOutOfStock = new OutOfStockConfigModel();

    public OutOfStockConfigModel getOutOfStockVisibility() {
        return outOfStockVisibility;
    }

    public OutOfStockConfigModel getAllowOrdersOnOutOfStock() {
        return allowOrdersOnOutOfStock;
    }
}
