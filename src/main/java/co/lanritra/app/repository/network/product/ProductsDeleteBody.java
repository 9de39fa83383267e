/*
 * Wraps CatalogueProductDeleteModel entries under "catalogues", so one request can remove products
 * from several catalogues, each with its own id list.
 */
package co.lanritra.app.repository.network.product;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Products to remove, per catalogue.
 */
public class ProductsDeleteBody {

    @SerializedName("catalogues")
    @Expose
    private final ArrayList<CatalogueProductDeleteModel> catalogues;

    public ProductsDeleteBody(ArrayList<CatalogueProductDeleteModel> catalogues) {
        this.catalogues = catalogues;
    }
}
