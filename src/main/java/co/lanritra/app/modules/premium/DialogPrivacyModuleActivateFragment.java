/*
 * A title-less dialog with an activate button and an optional hide button. The host sets either
 * kind of listener through the two setOnClickListener overloads before the view is created.
 * onViewCreated reads them once to decide whether the hide button shows and to wire both buttons.
 * Each tap dismisses the dialog before it calls the host.
 */
package co.lanritra.app.modules.premium;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.R;
import co.lanritra.app.databinding.FragmentDialogPrivacyModuleActivateBinding;

/**
 * Tells the user that the privacy module (private and semi-private catalogues) is not active on
 * the account and offers to get it activated. The host decides what activating does: a plain
 * View.OnClickListener gets the activate tap; an OnClickListener also gets the hide tap, and only
 * then is the hide button shown.
 */
public class DialogPrivacyModuleActivateFragment extends DialogFragment {

    public interface OnClickListener {
        void onHideClick();

        void onActivateClick();
    }

    private FragmentDialogPrivacyModuleActivateBinding binding;
    /**
     * Both listeners may be set at once. An activate tap then calls this one first and
     * activateClickListener second.
     */
    private OnClickListener onClickListener;
    /**
     * Both listeners are plain fields and are not saved with the fragment, so a recreated dialog
     * has neither until the host sets them again.
     */
    private View.OnClickListener activateClickListener;

    public static DialogPrivacyModuleActivateFragment newInstance() {
        return new DialogPrivacyModuleActivateFragment();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnClickListener(View.OnClickListener activateClickListener) {
        this.activateClickListener = activateClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_privacy_module_activate, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // dismiss() is called first, so the dialog is already closing when the host's handler
        // runs.
        binding.buttonActivate.setOnClickListener(v -> {
            dismiss();
            if (onClickListener != null) {
                onClickListener.onActivateClick();
            }
            if (activateClickListener != null) {
                activateClickListener.onClick(v);
            }
        });

        // Visibility is decided once, when the view is created, so a listener set later does not
        // reveal the hide button.
        binding.buttonHide.setVisibility(onClickListener != null ? View.VISIBLE : View.GONE);
        binding.buttonHide.setOnClickListener(v -> {
            dismiss();
            // The hide button is visible only when onClickListener was set at view creation, and
            // this call relies on that.
            onClickListener.onHideClick();
        });
    }
}
