/*
 * Generic over the product type, so each screen can use its own product model.
 */
package co.lanritra.app;

/**
 * Actions on a product row that its host screen carries out.
 */
public interface OnProductActionsListener<T> {
    void onDeleteButtonClicked(T product);

    void onProductReordered(T product);
}
