/*
 * Receives the tapped Item together with its position in the picker.
 */
package co.lanritra.app;

/**
 * A chip of a CollectionPicker was tapped.
 */
public interface OnItemClickListener {
    void onClick(Item item, int position);
}
