/*
 * Passes the quantity as a String, leaving any parsing to the implementer.
 */
package co.lanritra.app.modules.productedit;

/**
 * Told when the minimum order quantity typed on the product details tab changes.
 */
public interface OnProductMoqChangeListener {
    void onMoqChange(String moq);
}
