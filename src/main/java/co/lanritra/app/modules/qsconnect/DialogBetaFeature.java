/*
 * A two-button dialog whose texts travel in the fragment arguments. The positive tap is forwarded
 * to a listener held in a field. A loading flag switches the positive button for a progress
 * loader. The flag can be set before the view exists and is applied when onCreateView builds it,
 * so setLoaderStatus and setOnClickListener may be called in any order relative to showing the
 * dialog.
 */
package co.lanritra.app.modules.qsconnect;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.lanritra.app.databinding.FragmentBetaFeatureDialogBinding;

/**
 * Offers a feature that is still in beta (the reseller channel): a title, a message and two
 * buttons. The positive button is handed to the listener set with setOnClickListener, which sends
 * the request; the negative one closes the dialog. While the request runs the loader replaces the
 * positive button.
 */
public class DialogBetaFeature extends DialogFragment {

    private static final String KEY_TITLE = "title";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_POSITIVE = "positive";
    private static final String KEY_NEGATIVE = "negative";

    private FragmentBetaFeatureDialogBinding binding;
    private View.OnClickListener onClickListener;
    private boolean loading;

    /**
     * The texts go into the arguments Bundle rather than fields, because the framework restores
     * arguments when it re-creates the fragment through its no-argument constructor.
     */
    public static DialogBetaFeature newInstance(String title, String message, String positiveText, String negativeText) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_MESSAGE, message);
        args.putString(KEY_POSITIVE, positiveText);
        args.putString(KEY_NEGATIVE, negativeText);
        DialogBetaFeature dialog = new DialogBetaFeature();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Kept only in a field, not in the arguments, so a fragment re-created by the framework has no
     * listener, and its positive tap then does nothing.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBetaFeatureDialogBinding.inflate(inflater, container, false);
        Bundle args = getArguments();
        binding.textTitle.setText(args.getString(KEY_TITLE));
        binding.textMessage.setText(args.getString(KEY_MESSAGE));
        binding.textPositive.setText(args.getString(KEY_POSITIVE));
        binding.textNegative.setText(args.getString(KEY_NEGATIVE));
        // The listener is looked up at tap time, not when the view is built, so a listener set
        // after onCreateView still receives the tap.
        binding.textPositive.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
        binding.textNegative.setOnClickListener(v -> dismiss());
        // Applies a loading state requested before the view existed; without it, a dialog marked
        // loading early would still show the positive button.
        showLoader();
        return binding.getRoot();
    }

    /**
     * Shows the loader in place of the positive button (true) or the button again (false).
     */
    public void setLoaderStatus(boolean loading) {
        this.loading = loading;
        showLoader();
    }

    private void showLoader() {
        // Before onCreateView, or if it never runs, only the flag is stored and the views are left
        // to onCreateView.
        if (binding == null) {
            return;
        }
        binding.progressLoader.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.textPositive.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
