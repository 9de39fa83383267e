/*
 * Builds and shows an AlertDialog for one payment-link amount, titled after the field type. The
 * stored value is prefilled, with the cursor at its end, unless it is null or reads as zero.
 * Saving stores the trimmed text as the edit view's tag, dismisses the dialog, then calls the
 * listener with that view. The caller therefore reads the tag rather than the live text. Cancel
 * only dismisses and calls nothing.
 */
package co.lanritra.app.modules.productedit;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import co.lanritra.app.R;
import co.lanritra.app.databinding.DialogEditCustomPaymentLinkFieldBinding;

/**
 * Asks for one amount of a payment link (price, discount, tax percent or shipping). On save the
 * listener gets the input view with the typed text as its tag ("" when cleared).
 */
public class DialogEditCustomPaymentLinkField {

    public enum FieldType {
        PRICE, DISCOUNT, TAX, SHIPPING
    }

    private final FieldType fieldType;
    private final String value;

    private DialogEditCustomPaymentLinkField(FieldType fieldType, String value) {
        this.fieldType = fieldType;
        this.value = value;
    }

    /**
     * @param fieldType a FieldType name
     * @param value     the current amount; "0.0" shows an empty box
     */
    public static DialogEditCustomPaymentLinkField newInstance(String fieldType, String value) {
        // valueOf throws IllegalArgumentException for any name other than PRICE, DISCOUNT, TAX or
        // SHIPPING.
        return new DialogEditCustomPaymentLinkField(FieldType.valueOf(fieldType), value);
    }

    public void show(Activity activity, View.OnClickListener onSaveListener) {
        DialogEditCustomPaymentLinkFieldBinding binding = DialogEditCustomPaymentLinkFieldBinding.inflate(LayoutInflater.from(activity));
        binding.textFieldTitle.setText(titleFor(fieldType));
        // Only the exact strings "0.0" and "0" count as zero; "0.00" or "00" would be prefilled as
        // given.
        if (value != null && !value.equals("0.0") && !value.equals("0")) {
            binding.editFieldValue.setText(value);
            binding.editFieldValue.setSelection(binding.editFieldValue.getText().length());
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(binding.getRoot()).create();
        binding.textFieldCancel.setOnClickListener(v -> dialog.dismiss());
        binding.textFieldSave.setOnClickListener(v -> {
            // The tag is set before the listener runs, so it is in place when the caller reads it.
            // It holds the typed text unchecked apart from trimming; for example, " 12.5 " becomes
            // "12.5".
            binding.editFieldValue.setTag(binding.editFieldValue.getText().toString().trim());
            dialog.dismiss();
            if (onSaveListener != null) {
                onSaveListener.onClick(binding.editFieldValue);
            }
        });
        dialog.show();
    }

    private static int titleFor(FieldType fieldType) {
        switch (fieldType) {
            case DISCOUNT:
                return R.string.discount;
            case TAX:
                return R.string.tax_percent;
            case SHIPPING:
                return R.string.shipping;
            default:
                // PRICE, and any type not listed above, gets the price title.
                return R.string.price;
        }
    }
}
