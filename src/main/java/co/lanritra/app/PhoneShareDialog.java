/*
 * Builds an AlertDialog from a custom layout with fields for the dial code, the phone number and
 * the customer name. The dial code is filled in from the SIM's country, or the locale's country if
 * there is none. Share strips everything but digits from both number fields and refuses empty
 * results with a toast. Otherwise it dismisses the dialog and passes the values to the listener
 * given through setListener.
 */
package co.lanritra.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Asks for the WhatsApp number (country dial code and number, digits only) and optionally the
 * customer's name of a direct share, and hands them to the listener.
 */
public class PhoneShareDialog extends AppCompatDialogFragment {

    public interface DialogListener {
        void onShareClicked(String countryCode, String phoneNo, String customerName);
    }

    private DialogListener dialogListener;

    public static PhoneShareDialog newInstance() {
        PhoneShareDialog fragment = new PhoneShareDialog();
        // An empty Bundle is set so that getArguments returns a bundle rather than null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_phone_share, null, false);
        EditText editCountryCode = view.findViewById(R.id.edit_country_code);
        EditText editPhoneNumber = view.findViewById(R.id.edit_phone_number);
        EditText editCustomerName = view.findViewById(R.id.edit_customer_name);

        // The dial code of the SIM's country, else of the device locale's.
        TelephonyManager tm = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony service may be missing or give an empty code, and either case falls back
        // to the locale's country.
        String countryIso = tm != null ? tm.getSimCountryIso() : null;
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = getResources().getConfiguration().locale.getCountry();
        }
        Country country = Countries.getCountryFromCode(countryIso);
        // An unknown country leaves the dial code empty for the user to type.
        if (country != null) {
            editCountryCode.setText("+" + country.getDialCode());
        }

        view.findViewById(R.id.text_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.text_share).setOnClickListener(v -> {
            // E.g. "+91" becomes "91" and "98765 43210" becomes "9876543210"; a field holding only
            // symbols becomes empty and is refused.
            String countryCode = digits(editCountryCode.getText().toString());
            String phoneNo = digits(editPhoneNumber.getText().toString());
            if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNo)) {
                Utility.showToast(getString(R.string.please_enter_valid_phone_number));
                return;
            }
            // The dialog closes before the listener runs; with no listener set, Share only closes
            // it.
            dismiss();
            if (dialogListener != null) {
                // The name is only trimmed and may be empty, so it is optional.
                dialogListener.onShareClicked(countryCode, phoneNo, editCustomerName.getText().toString().trim());
            }
        });

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    private static String digits(String value) {
        return value.replaceAll("[^0-9]", "");
    }
}
