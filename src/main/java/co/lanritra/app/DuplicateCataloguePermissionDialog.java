/*
 * Inflates a layout with two buttons into an alert dialog. Each button dismisses the dialog and
 * then calls the matching listener method. The listener is the host context, taken in onAttach; if
 * the host does not implement DialogListener, either button only closes the dialog. Back presses
 * and outside taps are disabled, so one of the two buttons must be chosen.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Shown when the company has already copied the catalogue it opened to resell: continue and copy
 * it again, or cancel. Not cancelable otherwise; the host activity gets the answer.
 */
public class DuplicateCataloguePermissionDialog extends AppCompatDialogFragment {

    public interface DialogListener {
        void onCancelClicked();

        void onContinueClicked();
    }

    private DialogListener dialogListener;

    public static DuplicateCataloguePermissionDialog newInstance() {
        DuplicateCataloguePermissionDialog fragment = new DuplicateCataloguePermissionDialog();
        // An empty bundle is attached; the dialog takes no parameters.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener) {
            dialogListener = (DialogListener) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_duplicate_catalogue_permission, null, false);
        view.findViewById(R.id.text_cancel).setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onCancelClicked();
            }
        });
        view.findViewById(R.id.text_continue).setOnClickListener(v -> {
            dismiss();
            if (dialogListener != null) {
                dialogListener.onContinueClicked();
            }
        });
        // DialogFragment applies its own cancelable flag to the dialog it shows, so setting it
        // only on the builder would not keep the dialog open on back or outside taps.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity()).setView(view).setCancelable(false).create();
    }
}
