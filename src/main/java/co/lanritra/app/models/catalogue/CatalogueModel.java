/*
 * Gson fills the three fields from the JSON keys named in @SerializedName, and the getters only
 * read them. The two flags are boxed Boolean, so a missing key leaves them null rather than false,
 * and callers must check before unboxing.
 */
package co.lanritra.app.models.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The inventory settings of a catalogue, which apply to its products that have none of their own.
 */
public class CatalogueModel {

    @SerializedName("allowOrdersOnOutOfStock")
    @Expose
    private Boolean allowOrdersOnOutOfStock;

    @SerializedName("autoReduceInventory")
    @Expose
    private String autoReduceInventory;

    @SerializedName("showOutOfStockProduct")
    @Expose
    private Boolean showOutOfStockProduct;

    public Boolean getAllowOrdersOnOutOfStock() {
        return allowOrdersOnOutOfStock;
    }

    public String getAutoReduceInventory() {
        return autoReduceInventory;
    }

    public Boolean getShowOutOfStockProduct() {
        return showOutOfStockProduct;
    }
}
