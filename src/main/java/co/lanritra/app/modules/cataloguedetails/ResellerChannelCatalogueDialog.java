/*
 * Both rows route through the fragment's own onClick. The tapped view goes to the listener, then
 * the sheet dismisses, and every close is reported through the listener's onDismiss. The listener
 * is held only in a field from newInstance, so a sheet recreated by the framework has none and
 * just closes.
 */
package co.lanritra.app.modules.cataloguedetails;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import co.lanritra.app.databinding.FragmentResellerChannelDialogBinding;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet of the reseller channel menu: publish the catalogue to the resellers or unpublish
 * it. The tapped row is handed to the listener, which tells them apart by id; the sheet then
 * closes.
 */
public class ResellerChannelCatalogueDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Told which row was tapped and when the sheet closes.
     */
    public interface IOnClickDialogAction {
        void onClick(View view);

        void onDismiss();
    }

    private IOnClickDialogAction listener;

    public static ResellerChannelCatalogueDialog newInstance(IOnClickDialogAction listener) {
        ResellerChannelCatalogueDialog dialog = new ResellerChannelCatalogueDialog();
        // The arguments stay empty; nothing this sheet needs is stored in them.
        dialog.setArguments(new Bundle());
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentResellerChannelDialogBinding binding = FragmentResellerChannelDialogBinding.inflate(inflater, container, false);
        binding.linearPublishReseller.setOnClickListener(this);
        binding.linearUnpublishReseller.setOnClickListener(this);
        return binding.getRoot();
    }

    @Override
    public void onClick(View view) {
        // The listener's onClick runs first, and the dismiss after it then leads to the listener's
        // onDismiss.
        if (listener != null) {
            listener.onClick(view);
        }
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every close, including one where no row was tapped, so the listener hears about
        // those too.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
