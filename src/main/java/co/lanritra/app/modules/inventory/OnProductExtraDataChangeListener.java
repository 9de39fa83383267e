/*
 * Implemented by the host and called by the notes tab. The three note callbacks pass the edited
 * text with field values, and the weight arrives as an unparsed String.
 */
package co.lanritra.app.modules.inventory;

/**
 * Told by the product notes tab when the private notes, the supplier details or the weight are
 * edited, so the host can offer to save them with the product.
 */
public interface OnProductExtraDataChangeListener {

    void onPrivateNoteChanged(String text, String privateNote);

    void onSupplierInfoChanged(String text, String supplierInfo);

    void onProductExtraDataChanged(String text, String privateNote, String supplierInfo);

    void onWeightChange(String weight);
}
