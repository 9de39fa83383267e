/*
 * Both buttons report through a single View.OnClickListener, which must be set with
 * setOnClickListener before a tap to receive anything. The listener tells cancel from save by the
 * view it receives. On a save, it reads the quantity from that view's tag.
 */
package co.lanritra.app.modules.cataloguedetails;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.FragmentDialogBulkInventoryBinding;

/**
 * Asks for the available quantity when inventory tracking is switched on for the selected
 * products. Save hands the save view to the listener with the quantity (a Long) as its tag;
 * cancel hands over the cancel view. Either closes the dialog.
 */
public class DialogBulkInventoryFragment extends DialogFragment {

    private FragmentDialogBulkInventoryBinding binding;
    private View.OnClickListener onClickListener;

    public static DialogBulkInventoryFragment newInstance() {
        DialogBulkInventoryFragment fragment = new DialogBulkInventoryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDialogBulkInventoryBinding.inflate(inflater, container, false);
        // Cancel hands over its view with no tag set, and the dialog closes whether or not a
        // listener is set.
        binding.textCancel.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            dismiss();
        });
        binding.textSave.setOnClickListener(v -> {
            String quantity = binding.editQuantity.getText().toString().trim();
            // An empty or all-space entry shows a prompt and keeps the dialog open, with nothing
            // passed to the listener.
            if (TextUtils.isEmpty(quantity)) {
                Utility.showToast(getString(R.string.please_enter_set_quantity));
                return;
            }
            // The quantity travels as a boxed Long on the save view, so an entry of " 25 " reaches
            // the listener as 25L after the trim.
            v.setTag(Long.parseLong(quantity));
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            dismiss();
        });
        return binding.getRoot();
    }
}
