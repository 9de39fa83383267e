/*
 * Contains no fields or dialog-building code; its only content is the listener interface that
 * hosts implement.
 */
package co.lanritra.app;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog for editing a product's name, price and description. Nothing in the app opens it; the
 * visitor screen still implements its listener.
 */
public class EditProductInfoDialogFragment extends DialogFragment {

    /**
     * Told the edited values when the dialog is confirmed, or that it was cancelled.
     */
    public interface EditProductInfoDialogListener {
        /**
         * The price arrives already parsed as a float, together with the id of the product it
         * belongs to.
         */
        void onPositiveClicked(String productId, String title, float price, String description);

        void onNegativeClicked();
    }
}
