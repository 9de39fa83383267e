/*
 * Shows a non-cancellable dialog whose message names the expired plan, as FeaturesAccessManager
 * gives it, with two buttons. Each button first tells the host activity, if it implements
 * DialogListener, and then dismisses the dialog. onDismiss has two roles: an argument that is not
 * a Dialog is stored as a listener, and the real dismissal later calls that listener's dismiss.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.databinding.DialogPaymentReminderBinding;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;

/**
 * The blocking dialog shown when the company's plan has expired (BaseActivity, when
 * FeaturesAccessManager says so): renew the plan, or close. The host activity is the
 * DialogListener. It can't be cancelled.
 */
public class PaymentReminderDialog extends DialogFragment {

    public interface DialogListener {
        void onCloseClicked();

        void onContinueClicked();
    }

    private DialogPaymentReminderBinding binding;
    /**
     * Told when the dialog goes away; given through onDismiss before the dialog is shown.
     */
    private DialogInterface dismissListener;

    public static PaymentReminderDialog newInstance() {
        return new PaymentReminderDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable off, back presses and touches outside the dialog do not close it, so
        // only the two buttons can.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Window features must be requested before any content is added, which is why this
            // happens here, before the layout from onCreateView is attached.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_payment_reminder, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.textMessage.setText(getString(R.string.renew_your_plan_to_keep_using_lanritra,
                FeaturesAccessManager.getInstance().getExpiredPlanDisplayString()));

        binding.buttonPositive.setOnClickListener(v -> {
            // The activity is looked up at click time, so a recreated activity still gets the
            // call; if it is not a DialogListener, the dialog only closes.
            if (getActivity() instanceof DialogListener) {
                ((DialogListener) getActivity()).onContinueClicked();
            }
            dismiss();
        });
        binding.buttonNegative.setOnClickListener(v -> {
            if (getActivity() instanceof DialogListener) {
                ((DialogListener) getActivity()).onCloseClicked();
            }
            dismiss();
        });
    }

    /**
     * Called with something that is not a Dialog, this registers the listener told when the
     * dialog goes away (BaseActivity does so before showing it); otherwise it is the dialog's own
     * dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!(dialog instanceof Dialog)) {
            dismissListener = dialog;
            return;
        }
        super.onDismiss(dialog);
        // Set only if onDismiss was earlier called with something other than a Dialog; otherwise
        // dismissal ends with the fragment's own handling.
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }
}
