/*
 * Gson reply holding one nullable Boolean, read through a single getter once the reply is parsed.
 */
package co.lanritra.app.network.model.inventory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a product inventory setting change: the catalogue's own value of that setting, null
 * when the catalogue has none.
 */
public class InventoryCatalogueValueRes {

    /**
     * Boxed so that a missing or null JSON value stays null and does not become false.
     */
    @SerializedName("catalogueValue")
    @Expose
    private Boolean catalogueValue;

    public Boolean getCatalogueValue() {
        return catalogueValue;
    }
}
