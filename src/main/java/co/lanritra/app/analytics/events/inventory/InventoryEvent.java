/*
 * Reports inventory setting changes and stock count updates to the shared Analytics instance. The
 * four setting methods differ only in event name and all pass through settingChanged, which sends
 * the enum constants by their names, so renaming a constant changes the value that is sent. Count
 * updates send the new count together with a product count.
 */
package co.lanritra.app.analytics.events.inventory;

import co.lanritra.app.Analytics;

import java.util.HashMap;

/**
 * Analytics events of inventory settings and stock counts.
 */
public class InventoryEvent {

    /**
     * What the setting was changed for: one product, several products at once, or a catalogue.
     */
    public enum InventoryEventType {
        PRODUCT,
        PRODUCT_BULK,
        CATALOGUE
    }

    /**
     * The value a setting was changed to; DEFAULT when it was reset to follow the level above.
     */
    public enum InventoryEventValue {
        YES,
        NO,
        SHOW,
        HIDE,
        COMPANY,
        VISITOR,
        DEFAULT
    }

    private InventoryEvent() {
    }

    public static void trackInventorySettingChanged(String from, InventoryEventType type, InventoryEventValue value) {
        settingChanged(from, "track_inventory_setting_changed", type, value);
    }

    public static void outOfStockVisibilitySettingChanged(String from, InventoryEventType type, InventoryEventValue value) {
        settingChanged(from, "out_of_stock_visibility_setting_changed", type, value);
    }

    public static void allowOrderOnOosSettingChanged(String from, InventoryEventType type, InventoryEventValue value) {
        settingChanged(from, "allow_order_on_out_of_stock_setting_changed", type, value);
    }

    public static void autoReduceQuantitySettingChanged(String from, InventoryEventType type, InventoryEventValue value) {
        settingChanged(from, "auto_reduce_quantity_setting_changed", type, value);
    }

    public static void inventoryCountUpdated(String from, InventoryEventType type, Long count, int productCount) {
        HashMap<String, Object> props = new HashMap<>();
        // type must not be null, since name() is called on it. count is a boxed Long and goes in
        // as null when null is passed.
        props.put("type", type.name());
        props.put("count", count);
        props.put("product_count", productCount);
        Analytics.getInstance().sendEvent(from, "inventory_count_updated", props);
    }

    /**
     * The stock state of a product was set from an inquiry ("IN_STOCK" or "OUT_OF_STOCK").
     */
    public static void manageInventory(String from, String stockState) {
        HashMap<String, Object> props = new HashMap<>();
        props.put("stock_state", stockState);
        Analytics.getInstance().sendEvent(from, "manage_inventory", props);
    }

    private static void settingChanged(String from, String event, InventoryEventType type, InventoryEventValue value) {
        HashMap<String, Object> props = new HashMap<>();
        // Both enums are sent as their constant names, such as PRODUCT_BULK and DEFAULT. A null
        // type or value throws before anything is sent.
        props.put("type", type.name());
        props.put("value", value.name());
        Analytics.getInstance().sendEvent(from, event, props);
    }
}
