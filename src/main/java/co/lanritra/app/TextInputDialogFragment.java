/*
 * Builds an AlertDialog around a single-line EditText from the arguments stored by newInstance,
 * and reports button presses to a listener set by the caller. Every text setting travels in the
 * arguments Bundle, so it is still there when the dialog is recreated. The listener is a plain
 * field set through setTextInputDialogListener.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog asking for one line of text: title, message, hint, prefilled text and the two button
 * texts come from newInstance. The listener gets the dialog's id back, and on the positive button
 * the typed text in a Bundle under KEY_TEXT.
 */
public class TextInputDialogFragment extends DialogFragment {

    public interface TextInputDialogListener {
        void onPositiveClicked(String dialogId, Bundle params);

        void onNegativeClicked(String dialogId);
    }

    /**
     * Key of the typed text in the positive click's Bundle (the name its one reader, the catalogue
     * title prompt, uses).
     */
    public static final String KEY_TEXT = "catalogue_title";

    /**
     * Argument keys private to this class: only newInstance writes them and only onCreateDialog
     * reads them.
     */
    private static final String KEY_DIALOG_ID = "DIALOG_ID";
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_MESSAGE = "MESSAGE";
    private static final String KEY_HINT = "HINT";
    private static final String KEY_PREFILL = "PREFILL";
    private static final String KEY_POSITIVE = "POSITIVE";
    private static final String KEY_NEGATIVE = "NEGATIVE";

    private TextInputDialogListener textInputDialogListener;

    /**
     * dialogId is handed back untouched to the listener, so one listener can tell several of these
     * dialogs apart.
     */
    public static TextInputDialogFragment newInstance(String dialogId, String title, String message, String hint,
                                                      String prefill, String positiveButtonText, String negativeButtonText) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DIALOG_ID, dialogId);
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putString(KEY_HINT, hint);
        bundle.putString(KEY_PREFILL, prefill);
        bundle.putString(KEY_POSITIVE, positiveButtonText);
        bundle.putString(KEY_NEGATIVE, negativeButtonText);

        TextInputDialogFragment fragment = new TextInputDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setTextInputDialogListener(TextInputDialogListener textInputDialogListener) {
        this.textInputDialogListener = textInputDialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // Read once here and captured by both button lambdas.
        String dialogId = args.getString(KEY_DIALOG_ID);

        EditText editText = new EditText(requireContext());
        // Plain text input that asks the keyboard to capitalise the first letter of each sentence.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Single line, so Enter doesn't insert a line break into the text.
        editText.setSingleLine(true);
        editText.setHint(args.getString(KEY_HINT));
        editText.setText(args.getString(KEY_PREFILL));
        // Puts the cursor after the prefilled text so typing continues it rather than starting at
        // the front.
        editText.setSelection(editText.getText().length());

        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(args.getString(KEY_MESSAGE))
                .setView(editText)
                .setPositiveButton(args.getString(KEY_POSITIVE), (dialog, which) -> {
                    // The text is read at click time, so it is whatever is typed when the button
                    // is pressed, possibly empty. Without a listener, the button only closes the
                    // dialog.
                    if (textInputDialogListener != null) {
                        Bundle params = new Bundle();
                        params.putString(KEY_TEXT, editText.getText().toString());
                        textInputDialogListener.onPositiveClicked(dialogId, params);
                    }
                })
                .setNegativeButton(args.getString(KEY_NEGATIVE), (dialog, which) -> {
                    // Cancelling with back or by tapping outside doesn't run this handler, so
                    // onNegativeClicked is called only for the button itself.
                    if (textInputDialogListener != null) {
                        textInputDialogListener.onNegativeClicked(dialogId);
                    }
                })
                .create();
    }
}
