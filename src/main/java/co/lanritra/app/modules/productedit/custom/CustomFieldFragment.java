package co.lanritra.app.modules.productedit.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.databinding.FragmentCustomFieldBinding;

/**
 * The "custom fields" tab of the product edit sheet. The hosting activity tells it which product
 * is shown, asks whether custom field values were edited (they are then saved with the product)
 * and clears that state after a save.
 */
public class CustomFieldFragment extends BaseFragment {

    private FragmentCustomFieldBinding binding;
    private String productId;
    private boolean customFieldChanged = false;

    public static CustomFieldFragment newInstance() {
        return new CustomFieldFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentCustomFieldBinding.inflate(inflater, container, false);
        binding.linearCustomFieldLoading.setVisibility(View.GONE);
        binding.textNoCustomFields.setVisibility(View.VISIBLE);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * The product now shown; unsaved edits of the previous product are dropped.
     */
    public void setProductId(String productId) {
        this.productId = productId;
        this.customFieldChanged = false;
    }

    public boolean isCustomFieldChanged() {
        return customFieldChanged;
    }

    public void setCustomFieldChangedValue(boolean changed) {
        this.customFieldChanged = changed;
    }

    @Override
    public void onResumeCalled() {
    }
}
