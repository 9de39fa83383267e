/*
 * A callback for list rows, called with the item of the row that was loaded.
 */
package co.lanritra.app.common;

/**
 * Told when a row of a list is shown, with the row's item key.
 */
public interface OnRowRender<T> {

    void onRowLoaded(T item);
}
