package co.lanritra.app.modules.editproductvariant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.R;
import co.lanritra.app.databinding.FragmentEditProductVariantBinding;

/**
 * The page of one variant in the variant editor: its basic details (VariantBasicDetailsFragment:
 * name, SKU, price, discount, weight, description, pictures, MOQ, default).
 */
public class EditProductVariantFragment extends BaseFragment {

    private static final String KEY_VARIANT_ID = "VARIANT_ID";

    public static EditProductVariantFragment newInstance(String variantId) {
        Bundle args = new Bundle();
        args.putString(KEY_VARIANT_ID, variantId);
        EditProductVariantFragment fragment = new EditProductVariantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentEditProductVariantBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_product_variant, container, false);
        binding.textCustomField.setVisibility(View.GONE);
        binding.fragmentContainer2.setVisibility(View.GONE);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, VariantBasicDetailsFragment.newInstance(getArguments().getString(KEY_VARIANT_ID)))
                    .commit();
        }
    }

    @Override
    public void onResumeCalled() {
    }
}
