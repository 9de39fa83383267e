/*
 * Gson reply with a product's or variant's inventory settings and the nested catalogue values it
 * falls back to. Each setting is boxed, so a value missing from the JSON reads as null and callers
 * can tell it apart from false or zero. The nested "catalogue" object is parsed into
 * CatalogueModel.
 */
package co.lanritra.app.network.model.variant;

import co.lanritra.app.models.catalogue.CatalogueModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Inventory settings of a product or variant, with the catalogue-level values it falls back to.
 */
public class ProductInventoryRes {

    @SerializedName("trackInventory")
    @Expose
    private Boolean trackInventory;

    /**
     * Boxed Long; callers must check for null before unboxing.
     */
    @SerializedName("count")
    @Expose
    private Long count;

    /**
     * A String, not a Boolean, so callers compare it as text.
     */
    @SerializedName("autoReduceInventory")
    @Expose
    private String autoReduceInventory;

    @SerializedName("allowOrdersOnOutOfStock")
    @Expose
    private Boolean allowOrdersOnOutOfStock;

    @SerializedName("showOutOfStockProduct")
    @Expose
    private Boolean showOutOfStockProduct;

    /**
     * Maps the JSON key "catalogue" onto a field with a different name; the getter follows the
     * field name.
     */
    @SerializedName("catalogue")
    @Expose
    private CatalogueModel catalogueModel;

    public Boolean getTrackInventory() {
        return trackInventory;
    }

    public Long getCount() {
        return count;
    }

    public String getAutoReduceInventory() {
        return autoReduceInventory;
    }

    public Boolean getAllowOrdersOnOutOfStock() {
        return allowOrdersOnOutOfStock;
    }

    public Boolean getShowOutOfStockProduct() {
        return showOutOfStockProduct;
    }

    public CatalogueModel getCatalogueModel() {
        return catalogueModel;
    }
}
