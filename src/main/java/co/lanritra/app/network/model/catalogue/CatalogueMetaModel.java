/*
 * Gson fills a catalogue summary into three fields, each mapped to the JSON key named in its
 * @SerializedName. Any key missing from the JSON leaves its field null, which the boxed Integer
 * allows for totalProducts.
 */
package co.lanritra.app.network.model.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Summary of a catalogue: title, number of products and some of its product images.
 */
public class CatalogueMetaModel {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("totalProducts")
    @Expose
    private Integer totalProducts;

    @SerializedName("productImages")
    @Expose
    private List<String> productImages;

    public String getTitle() {
        return title;
    }

    public Integer getTotalProducts() {
        return totalProducts;
    }

    public List<String> getProductImages() {
        return productImages;
    }
}
