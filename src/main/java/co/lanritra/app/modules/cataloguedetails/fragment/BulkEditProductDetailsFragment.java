/*
 * Inflates the bulk-edit details layout and hands out its binding. It has no logic, listeners or
 * saved state of its own, so all reading and writing of these inputs happens in the host.
 */
package co.lanritra.app.modules.cataloguedetails.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.R;
import co.lanritra.app.databinding.FragmentBulkEditProductDetailsBinding;

/**
 * First tab of the bulk-edit sheet: title, price, discount, weight, description and tags of the
 * selected products. The host activity wires the views itself once they exist, through getViews().
 */
public class BulkEditProductDetailsFragment extends BaseFragment {

    private FragmentBulkEditProductDetailsBinding binding;

    public static BulkEditProductDetailsFragment newInstance() {
        BulkEditProductDetailsFragment fragment = new BulkEditProductDetailsFragment();
        // An empty Bundle is set so getArguments() is not null, though nothing is read from it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field is set here and nowhere else, so getViews returns null before the first
        // onCreateView.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bulk_edit_product_details, container, false);
        return binding.getRoot();
    }

    /**
     * The tab's views, or null while the fragment has not created them yet.
     */
    public FragmentBulkEditProductDetailsBinding getViews() {
        return binding;
    }
}
