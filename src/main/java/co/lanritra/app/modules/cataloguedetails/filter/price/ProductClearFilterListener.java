/*
 * A single callback with no arguments; the implementer decides which filters to reset.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

/**
 * Asked by the products list to drop the filters applied to it.
 */
public interface ProductClearFilterListener {
    void clearFilter();
}
