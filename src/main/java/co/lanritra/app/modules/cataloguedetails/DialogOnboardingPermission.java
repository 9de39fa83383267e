/*
 * Framework dialog fragment with two buttons, each calling its matching callback method and then
 * dismissing. The callback lives only in a field set by newInstance, not in the arguments. A
 * dialog recreated by the framework therefore has no callback, and a tap simply closes it.
 */
package co.lanritra.app.modules.cataloguedetails;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.lanritra.app.databinding.DialogOnboardingPermissionBinding;

/**
 * Shown during onboarding when access to the gallery was refused: the user can go on with a sample
 * photo (proceed) or choose to upload their own photos. Either button closes the dialog after
 * telling the callback.
 */
public class DialogOnboardingPermission extends DialogFragment {

    /**
     * Told which button was tapped.
     */
    public interface Callback {
        void onClickUpload();

        void onClickProceed();
    }

    private Callback callback;

    public static DialogOnboardingPermission newInstance(Callback callback) {
        DialogOnboardingPermission dialog = new DialogOnboardingPermission();
        dialog.setArguments(new Bundle());
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogOnboardingPermissionBinding binding = DialogOnboardingPermissionBinding.inflate(inflater, container, false);
        // The callback runs before dismiss, while the dialog is still attached.
        binding.textUpload.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClickUpload();
            }
            dismiss();
        });
        binding.textProceed.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClickProceed();
            }
            dismiss();
        });
        return binding.getRoot();
    }
}
