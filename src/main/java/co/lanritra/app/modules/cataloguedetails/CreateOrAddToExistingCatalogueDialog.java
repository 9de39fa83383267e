/*
 * All three rows share one click handler, the fragment itself. It forwards the tapped view to the
 * listener and then dismisses, and every close is reported to the listener as well. The mode is
 * kept in the arguments, while the listener lives only in a field set by newInstance.
 */
package co.lanritra.app.modules.cataloguedetails;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import co.lanritra.app.databinding.FragmentCreateOrAddToExistingCatalogueBinding;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet asking what to do with the selected products: add them to a new catalogue, add
 * them to an existing catalogue or move them to an existing catalogue. The tapped row is handed to
 * the listener, which tells the choices apart by the row's id; the sheet then closes.
 */
public class CreateOrAddToExistingCatalogueDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String KEY_MODE = "mode";

    /**
     * Told which row was tapped and when the sheet closes.
     */
    public interface IOnClickDialogAction {
        void onClick(View view);

        void onDismiss();
    }

    private IOnClickDialogAction listener;

    /**
     * The listener is kept in a field, so a sheet recreated by the framework has none and only
     * closes.
     */
    public static CreateOrAddToExistingCatalogueDialog newInstance(String mode, IOnClickDialogAction listener) {
        Bundle args = new Bundle();
        args.putString(KEY_MODE, mode);
        CreateOrAddToExistingCatalogueDialog dialog = new CreateOrAddToExistingCatalogueDialog();
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept local because no method after this one needs the views.
        FragmentCreateOrAddToExistingCatalogueBinding binding = FragmentCreateOrAddToExistingCatalogueBinding.inflate(inflater, container, false);
        binding.linearCreateNewCatalogue.setOnClickListener(this);
        binding.linearAddToExistingCatalogue.setOnClickListener(this);
        binding.linearMoveToExistingCatalogue.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View view) {
        // The listener's onClick runs before dismiss, so for a tapped row it always comes before
        // the listener's onDismiss.
        if (listener != null) {
            listener.onClick(view);
        }
        // dismiss runs even when there is no listener, so a sheet without one still closes on any
        // tap.
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every close, including one where no row was tapped, so the listener also hears
        // about closes that chose nothing.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
