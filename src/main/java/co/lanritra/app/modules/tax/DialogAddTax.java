/*
 * Save checks the two fields, swaps the button for a spinner, gets a Firebase token, then posts
 * the new tax with that token. The response, or a failure at any step, ends in onTaxCreated or
 * onFailed. The newInstance overloads keep the chosen listener in a field, and only that one is
 * called. Cancelling with the button, back or a touch outside reaches
 * OnAddTaxButtonClickListener.onCancel.
 */
package co.lanritra.app.modules.tax;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.lanritra.app.App;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.databinding.DialogAddTaxBinding;
import co.lanritra.app.models.tax.TaxDetails;
import co.lanritra.app.repository.network.tax.CreateTaxBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a tax of the company (its name, e.g. "GST", and percentage) and hands it to the caller:
 * a Listener gets the new tax's name, an OnAddTaxButtonClickListener the new tax itself, or
 * onCancel when the dialog is closed without one.
 */
public class DialogAddTax extends DialogFragment {

    public interface Listener {
        void onTaxAdded(String taxName);
    }

    public interface OnAddTaxButtonClickListener {
        void onSetTax(TaxDetails taxDetails);

        void onCancel();
    }

    /**
     * Only one of these is set, depending on which newInstance was used. The other stays null and
     * is skipped.
     */
    private Listener listener;
    private OnAddTaxButtonClickListener onAddTaxButtonClickListener;
    private DialogAddTaxBinding binding;

    public static DialogAddTax newInstance(Listener listener) {
        DialogAddTax dialog = new DialogAddTax();
        // Kept in a field, not in the arguments, so it does not survive the system recreating the
        // dialog.
        dialog.listener = listener;
        return dialog;
    }

    public static DialogAddTax newInstance(OnAddTaxButtonClickListener onAddTaxButtonClickListener) {
        DialogAddTax dialog = new DialogAddTax();
        dialog.onAddTaxButtonClickListener = onAddTaxButtonClickListener;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DialogAddTaxBinding.inflate(inflater, container, false);
        // dismiss does not trigger the onCancel(DialogInterface) override, so the Cancel button
        // tells the listener itself.
        binding.textCancel.setOnClickListener(v -> {
            dismiss();
            if (onAddTaxButtonClickListener != null) {
                onAddTaxButtonClickListener.onCancel();
            }
        });
        binding.textSave.setOnClickListener(v -> save());
        return binding.getRoot();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (onAddTaxButtonClickListener != null) {
            onAddTaxButtonClickListener.onCancel();
        }
    }

    private void save() {
        String taxType = binding.editTaxName.getText().toString().trim();
        // A null result is treated as invalid by the check below.
        Double taxPercentage = NumberFormatter.toDouble(binding.editTaxPercentage.getText().toString().trim());
        if (TextUtils.isEmpty(taxType)) {
            binding.editTaxName.setError(getString(R.string.please_enter_tax_name));
            return;
        }
        // 0 to 100 inclusive is accepted, for example 0 or 18. Values such as -1 or 100.5 are
        // rejected.
        if (taxPercentage == null || taxPercentage < 0 || taxPercentage > 100) {
            binding.editTaxPercentage.setError(getString(R.string.please_enter_valid_tax_percentage));
            return;
        }
        // Hiding Save stops a second tap from starting another request. onFailed shows it again.
        binding.textSave.setVisibility(View.GONE);
        binding.progressSaving.setVisibility(View.VISIBLE);
        // The token is fetched first and passed to createTax. A failure to get it takes the same
        // onFailed path as a failed request.
        FirebaseHelper.getToken().then(token -> {
            App.getInstance().getQsApiRetrofitWithoutInterceptor()
                        .createTax(token, new CreateTaxBody(taxType, taxPercentage))
                        .enqueue(new Callback<TaxDetails>() {
                            @Override
                            public void onResponse(Call<TaxDetails> call, Response<TaxDetails> response) {
                                // A success status with no body also counts as a failure.
                                if (response.isSuccessful() && response.body() != null) {
                                    onTaxCreated(response.body());
                                } else {
                                    onFailed();
                                }
                            }

                            @Override
                            public void onFailure(Call<TaxDetails> call, Throwable t) {
                                onFailed();
                            }
                        });
        }).fail(e -> onFailed());
    }

    private void onTaxCreated(TaxDetails taxDetails) {
        // The dialog is dismissed only while it is attached. The listeners get the new tax either
        // way.
        if (isAdded()) {
            dismiss();
        }
        if (listener != null) {
            listener.onTaxAdded(taxDetails.getTaxType());
        }
        if (onAddTaxButtonClickListener != null) {
            onAddTaxButtonClickListener.onSetTax(taxDetails);
        }
    }

    private void onFailed() {
        // Once the dialog is detached there is no view to reset, so the failure is dropped without
        // a toast.
        if (!isAdded()) {
            return;
        }
        binding.progressSaving.setVisibility(View.GONE);
        binding.textSave.setVisibility(View.VISIBLE);
        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
    }
}
