/*
 * Gson-filled count kept as an Integer so that an absent value stays null instead of reading as
 * zero.
 */
package co.lanritra.app.repository.network.catalogue;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Number of products of a catalogue that already have a tax; null when the server did not say.
 */
public class CatalogueProductsWithTaxCount {

    @SerializedName("productsWithTax")
    @Expose
    private Integer productsWithTax;

    public Integer getProductsWithTax() {
        return productsWithTax;
    }

    /**
     * Takes a primitive, so once this is called the count is never null again.
     */
    public void setProductsWithTax(int productsWithTax) {
        this.productsWithTax = productsWithTax;
    }
}
