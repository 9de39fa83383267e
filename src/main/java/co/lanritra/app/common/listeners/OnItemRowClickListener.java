/*
 * Callback with the clicked row's position and its item of type T.
 */
package co.lanritra.app.common.listeners;

/**
 * Told when a row of a list is clicked, with its position and item.
 */
public interface OnItemRowClickListener<T> {

    void onClick(int position, T item);
}
