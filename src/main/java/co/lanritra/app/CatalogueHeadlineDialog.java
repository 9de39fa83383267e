/*
 * Edits one text value: the headline passed at creation fills the field. Save sends the trimmed
 * text to the host listener and then dismisses. Cancel dismisses without telling anyone.
 */
package co.lanritra.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Edits the catalogue's headline, the short text shown above its products. Save hands the text to
 * the host activity, which must implement DialogListener, and closes the dialog.
 */
public class CatalogueHeadlineDialog extends DialogFragment {

    private static final String KEY_HEADLINE = "headline";

    /**
     * Told the headline to save (possibly empty, which removes it).
     */
    public interface DialogListener {
        void onSaveClicked(String catalogueHeadline);
    }

    /**
     * Null when the host does not implement DialogListener; Save then only closes the dialog, and
     * the typed text is dropped.
     */
    private DialogListener listener;

    public static CatalogueHeadlineDialog newInstance(String headline) {
        Bundle args = new Bundle();
        args.putString(KEY_HEADLINE, headline);
        CatalogueHeadlineDialog dialog = new CatalogueHeadlineDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_catalogue_headline, container, false);
        EditText editHeadline = view.findViewById(R.id.edit_headline);
        // The field is filled from the arguments each time the view is built; a null headline
        // leaves it empty.
        editHeadline.setText(getArguments().getString(KEY_HEADLINE));
        view.findViewById(R.id.text_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.text_save).setOnClickListener(v -> {
            if (listener != null) {
                // Trimmed, e.g. '  New arrivals ' is sent as 'New arrivals', and spaces alone
                // become an empty string.
                listener.onSaveClicked(editHeadline.getText().toString().trim());
            }
            // Dismissed only after the listener returns, so the host handles the text while the
            // dialog is still attached.
            dismiss();
        });
        return view;
    }
}
