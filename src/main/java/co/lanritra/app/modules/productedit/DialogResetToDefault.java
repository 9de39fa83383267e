/*
 * Confirms a reset of a setting to the level above it. The setting name goes into the fragment's
 * arguments, so it survives re-creation, and onCreateView reads it back to pick the title. One
 * handler serves both buttons: it passes the clicked view to the listener set through
 * setOnClickListener, then dismisses. The listener is a plain field rather than an argument, so a
 * dialog re-created by the system has no listener and just closes.
 */
package co.lanritra.app.modules.productedit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.lanritra.app.R;
import co.lanritra.app.databinding.DialogResetToDefaultBinding;
import co.lanritra.app.models.inventory.InventoryConfigLevel;

/**
 * Asks before a setting set at one level (product, variant, catalogue) is reset so that the level
 * above applies again. Both buttons close the dialog; the caller's listener gets the clicked view
 * and acts only on R.id.text_reset.
 */
public class DialogResetToDefault extends DialogFragment {

    /**
     * Argument key holding the setting or level name, read back in onCreateView.
     */
    private static final String KEY_SETTING = "setting";

    private View.OnClickListener onClickListener;

    /**
     * @param level the level whose own value is reset
     */
    public static DialogResetToDefault newInstance(InventoryConfigLevel level) {
        // Passes the enum constant's name, for example PRODUCT, so both factories share one title
        // lookup.
        return newInstance(level.name());
    }

    /**
     * @param setting the level (PRODUCT, CATALOGUE) or the setting (VARIANT_MOQ, PRODUCT_MOQ,
     *                CATALOGUE_MOQ, BULK_ORDERING ...) whose own value is reset
     */
    public static DialogResetToDefault newInstance(String setting) {
        Bundle args = new Bundle();
        args.putString(KEY_SETTING, setting);
        DialogResetToDefault dialog = new DialogResetToDefault();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogResetToDefaultBinding binding = DialogResetToDefaultBinding.inflate(inflater, container, false);
        // When there are no arguments the setting is the empty string, which gets the company
        // title.
        binding.textResetTitle.setText(titleFor(getArguments() == null ? "" : getArguments().getString(KEY_SETTING, "")));
        // The listener runs before dismiss, on cancel as well as on reset, and tells the buttons
        // apart by the view's id.
        View.OnClickListener click = v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            dismiss();
        };
        binding.textReset.setOnClickListener(click);
        binding.textCancel.setOnClickListener(click);
        return binding.getRoot();
    }

    /**
     * A product's setting falls back to its catalogue, a variant's to its product, and anything
     * else to the company.
     */
    private static int titleFor(String setting) {
        // Product names must match exactly, but variants are tested only by prefix. So "VARIANT"
        // and "VARIANT_MOQ" both get the product title, while "PRODUCT_X" gets the company one.
        if (setting.equals(InventoryConfigLevel.PRODUCT.name()) || setting.equals("PRODUCT_MOQ")) {
            return R.string.reset_to_catalogue_default;
        } else if (setting.startsWith("VARIANT")) {
            return R.string.reset_to_product_default;
        }
        return R.string.reset_to_company_default;
    }
}
