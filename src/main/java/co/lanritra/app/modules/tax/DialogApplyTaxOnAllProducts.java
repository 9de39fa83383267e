/*
 * A dialog that cannot be cancelled. It asks a question built from the tax name given to
 * newInstance and reports the user's answer through one of two callbacks. newInstance puts the tax
 * name in the fragment arguments and keeps the listener in a plain field. onCreateView reads the
 * name back and wires both buttons, and each button dismisses the dialog before it calls its
 * callback.
 */
package co.lanritra.app.modules.tax;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.lanritra.app.R;
import co.lanritra.app.databinding.DialogApplyTaxOnAllProductsBinding;

/**
 * Offered when the first product of a catalogue gets a tax: apply the same tax to every product
 * of the catalogue (onApply), or keep it on this product only (onCancel).
 */
public class DialogApplyTaxOnAllProducts extends DialogFragment {

    /**
     * A button tap calls exactly one of these methods, always after the dialog has been dismissed.
     */
    public interface OnApplyTaxOnAllProductsButtonListeners {
        void onCancel();

        void onApply();
    }

    private static final String KEY_CATALOGUE_ID = "catalogue_id";
    private static final String KEY_TAX_NAME = "tax_name";

    private OnApplyTaxOnAllProductsButtonListeners listeners;

    /**
     * @param taxName shown in the question, e.g. "GST 18%"
     */
    public static DialogApplyTaxOnAllProducts newInstance(String catalogueId, String taxName, OnApplyTaxOnAllProductsButtonListeners listeners) {
        Bundle args = new Bundle();
        args.putString(KEY_CATALOGUE_ID, catalogueId);
        args.putString(KEY_TAX_NAME, taxName);
        DialogApplyTaxOnAllProducts dialog = new DialogApplyTaxOnAllProducts();
        dialog.setArguments(args);
        // The listener is kept in a field, not in the arguments bundle, so only this instance has
        // it; the null checks in the button handlers cover an instance that has none.
        dialog.listeners = listeners;
        // Back presses and outside taps do not close it, so the dialog ends only through one of
        // its two buttons.
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogApplyTaxOnAllProductsBinding binding = DialogApplyTaxOnAllProductsBinding.inflate(inflater, container, false);
        // The string resource takes the tax name as its one format argument. getArguments() is
        // non-null here only because newInstance always sets it, so the dialog must be created
        // through newInstance.
        binding.textApplyTaxMessage.setText(getString(R.string.apply_tax_to_all_products_of_this_catalogue, getArguments().getString(KEY_TAX_NAME)));
        binding.textApplyTaxCancel.setOnClickListener(v -> {
            // Dismissed before the callback runs, so a callback that opens another dialog or
            // screen finds this one already closing.
            dismiss();
            if (listeners != null) {
                listeners.onCancel();
            }
        });
        binding.textApplyTaxAll.setOnClickListener(v -> {
            dismiss();
            if (listeners != null) {
                listeners.onApply();
            }
        });
        return binding.getRoot();
    }
}
