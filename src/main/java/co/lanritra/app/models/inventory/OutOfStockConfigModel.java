/*
 * Plain holder of three nullable fields that start null and change only through their setters.
 * Because value is a boxed Boolean, null means no value has been set, as distinct from true or
 * false.
 */
package co.lanritra.app.models.inventory;

/**
 * The effective value of an out-of-stock setting, with the level it comes from and whether it is
 * set there or a default.
 */
public class OutOfStockConfigModel {

    private Boolean value;
    private InventoryConfigValueType valueType;
    private InventoryConfigLevel level;

    public Boolean getValue() {
        return value;
    }

    public void setValue(Boolean value) {
        this.value = value;
    }

    public InventoryConfigValueType getValueType() {
        return valueType;
    }

    public void setValueType(InventoryConfigValueType valueType) {
        this.valueType = valueType;
    }

    public InventoryConfigLevel getLevel() {
        return level;
    }

    public void setLevel(InventoryConfigLevel level) {
        this.level = level;
    }
}
