/*
 * The host implements these four operations and the notes tab only calls them, passing the edited
 * text for the notes and supplier details.
 */
package co.lanritra.app.modules.inventory;

/**
 * Bulk edits of the selected products' extra data, asked for by the notes tab of the bulk-edit
 * sheet and carried out by its host screen.
 */
public interface OnBulkProductMoreDataChange {
    void savePrivateNotes(String text);

    void saveSupplierDetails(String text);

    void bulkAddTax();

    void bulkRemoveTax();
}
