/*
 * Callback with the clicked item of type T; nothing more is passed.
 */
package co.lanritra.app.common.listeners;

/**
 * Told when an item of a list is clicked.
 */
public interface OnItemClickListener<T> {

    void onClick(T item);
}
