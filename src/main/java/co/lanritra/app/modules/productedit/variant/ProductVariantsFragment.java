/*
 * Shows the shared variants list in one of two modes, with one fragment instance per mode named in
 * its arguments. The activity-scoped ProductEditViewModel feeds it the variants model and a
 * cache-refresh flag. Each model update or query change runs showRows, which refills the row list
 * the adapter holds and sets up the default-variant card. Row taps open
 * EditProductVariantActivity. The adapter's inventory callbacks come back through the
 * OnProductInventoryListener methods, which save stock or tracking through the inventory managers
 * and refresh the adapter.
 */
package co.lanritra.app.modules.productedit.variant;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.App;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.ProductVariantsFragmentBinding;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.models.variant.ProductVariantsAdapterModel;
import co.lanritra.app.models.variant.ProductVariantsModel;
import co.lanritra.app.modules.editproductvariant.EditProductVariantActivity;
import co.lanritra.app.modules.productedit.DialogProductInventory;
import co.lanritra.app.modules.productedit.ProductEditViewModel;
import co.lanritra.app.modules.productedit.ProductInventoryAndVariantFragment.Mode;
import co.lanritra.app.repository.inventory.InventoryManager;
import co.lanritra.app.repository.inventory.TrackInventoryManager;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The product's variants, on the variants tab (Mode.VARIANT: the default variant on top, a search
 * over the labels, tap a variant to edit it) or the inventory tab (Mode.INVENTORY: each variant's
 * stock, editable in place, with its inventory settings a tap away). The list comes from the
 * shared ProductEditViewModel, which the enclosing ProductInventoryAndVariantFragment fills.
 */
public class ProductVariantsFragment extends BaseFragment implements ProductVariantsAdapter.OnProductInventoryListener {

    private static final String KEY_MODE = "MODE";

    private Mode mode;
    private ProductVariantsFragmentBinding binding;
    private ProductEditViewModel sharedViewModel;
    private ProductVariantsAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so showRows clears and refills it in place;
     * replacing the list would leave the adapter on the old one.
     */
    private final ArrayList<ProductVariantsAdapterModel> rows = new ArrayList<>();
    private ProductVariantsModel variantsModel;
    /**
     * Kept trimmed and lower-cased; empty means no filter.
     */
    private String query = "";

    public static ProductVariantsFragment newInstance(Mode mode) {
        Bundle args = new Bundle();
        args.putString(KEY_MODE, mode.name());
        ProductVariantsFragment fragment = new ProductVariantsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments that newInstance writes; without them this line throws.
        mode = Mode.valueOf(getArguments().getString(KEY_MODE));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.product_variants_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Activity scope, so every fragment of the edit screen reads and writes the same model.
        sharedViewModel = ViewModelProviders.of(requireActivity()).get(ProductEditViewModel.class);

        adapter = new ProductVariantsAdapter(requireContext(), rows, mode);
        adapter.setOnItemClickListener(row -> openVariant(row.getVariantModel()));
        adapter.setOnProductInventoryListener(this);
        binding.recyclerProductVariants.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerProductVariants.setNestedScrollingEnabled(false);
        binding.recyclerProductVariants.setAdapter(adapter);
        // The sheet may be dragged down only while the list is scrolled to its top.
        binding.recyclerProductVariants.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Reports, for this mode, whether the list is at its top (it cannot scroll up any
                // further).
                sharedViewModel.setCanBottomSheetScrollDown(mode, !recyclerView.canScrollVertically(-1));
            }
        });

        binding.searchProductVariant.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // False leaves submit handling to the SearchView; filtering already follows every
                // change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                // For example, "  Red " becomes "red", which matches a label such as "Dark Red".
                query = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
                showRows();
                return true;
            }
        });

        binding.linearDefaultVariantShimmer.setVisibility(View.GONE);
        binding.linearDefaultVariant.setVisibility(View.GONE);
        // Only the variants tab shows the default variant, the search and the count.
        if (mode == Mode.INVENTORY) {
            binding.searchProductVariant.setVisibility(View.GONE);
        }

        // Tied to the view lifecycle, so updates stop once binding is cleared.
        sharedViewModel.getProductVariantsModel().observe(getViewLifecycleOwner(), model -> {
            variantsModel = model;
            showRows();
        });
        sharedViewModel.getRefreshingCacheLiveData().observe(getViewLifecycleOwner(), refreshing ->
                binding.progressRefreshingCache.setVisibility(refreshing != null && refreshing ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    private void showRows() {
        // Nothing is drawn until both the views and the first model exist.
        if (binding == null || variantsModel == null) {
            return;
        }
        rows.clear();
        for (VariantModel variantModel : variantsModel.getVariantModels()) {
            String label = variantModel.getLabel() == null ? "" : variantModel.getLabel().toLowerCase(Locale.getDefault());
            // Substring match on the lower-cased label. A variant with no label reads as "", so it
            // is listed only while the query is empty.
            if (TextUtils.isEmpty(query) || label.contains(query)) {
                rows.add(new ProductVariantsAdapterModel(variantModel));
            }
        }
        adapter.refresh();
        // Counts all variants, not the filtered rows: with 12 variants and the query "red"
        // matching 3, three rows show under "12 variants".
        binding.textTotalVariants.setText(variantsModel.getVariantModels().size() + " " + getString(R.string.variants));

        VariantModel defaultVariant = variantsModel.getDefaultVariant();
        // The default-variant card appears only on the variants tab, with a model default and no
        // query; it is hidden otherwise.
        if (mode == Mode.VARIANT && defaultVariant != null && TextUtils.isEmpty(query)) {
            binding.linearDefaultVariant.setVisibility(View.VISIBLE);
            binding.textDefaultVariant.setText(R.string.default_);
            binding.layoutDefaultVariant.textVariantLabel.setText(defaultVariant.getLabel());
            binding.layoutDefaultVariant.textName.setText(defaultVariant.getName());
            binding.layoutDefaultVariant.textName.setVisibility(TextUtils.isEmpty(defaultVariant.getName()) ? View.GONE : View.VISIBLE);
            binding.layoutDefaultVariant.textPrice.setVisibility(defaultVariant.getPrice() == null ? View.GONE : View.VISIBLE);
            if (defaultVariant.getPrice() != null) {
                binding.layoutDefaultVariant.textPrice.setText(Utility.formattedPrice(defaultVariant.getPrice()));
            }
            binding.layoutDefaultVariant.cardColor.setVisibility(View.GONE);
            binding.layoutDefaultVariant.linearProductVariant.setOnClickListener(v -> openVariant(defaultVariant));
        } else {
            binding.linearDefaultVariant.setVisibility(View.GONE);
        }
    }

    private void openVariant(VariantModel variantModel) {
        if (getActivity() == null || variantModel == null) {
            return;
        }
        EditProductVariantActivity.beginActivity(getActivity(), sharedViewModel.getCatalogueId(),
                sharedViewModel.getProductId(), variantModel.getId());
    }

    /**
     * Called by the inventory settings dialog of a variant when it closes: its changes may alter
     * the row.
     */
    public void dismissedInventoryDialog() {
        adapter.refresh();
    }

    @Override
    public void clickedOutOfStock(ProductVariantsAdapterModel model, int position) {
        // Back in stock with one piece; the count can then be changed in the row.
        inventoryChanged(model, 1L);
        // The row shows 1 at once. The save runs separately and only shows a toast on failure, so
        // the row keeps 1 even then.
        model.getVariantModel().setCount(1L);
        adapter.refresh(position);
    }

    @Override
    public void inventoryChanged(ProductVariantsAdapterModel model, Long count) {
        // Nothing is done on success; the caller has already updated the row.
        InventoryManager.getInstance().saveProductInventory(model.getVariantModel().getId(), count)
                .fail(e -> Utility.showToast(App.context.getString(R.string.something_went_wrong)));
    }

    @Override
    public void openInventorySetting(ProductVariantsAdapterModel model) {
        DialogProductInventory dialog = DialogProductInventory.newInstance(sharedViewModel.getCatalogueId(), model.getVariantModel().getId());
        dialog.show(getChildFragmentManager(), DialogProductInventory.class.getSimpleName());
    }

    @Override
    public void trackInventory(ProductVariantsAdapterModel model) {
        // Refreshes at once so the row shows its current state while the request runs.
        adapter.refresh();
        VariantModel variantModel = model.getVariantModel();
        TrackInventoryManager.getInstance().setProductTrackInventory(variantModel.getId(), true)
                .then(saved -> {
                    // On success tracking is switched on for the row and the refresh is posted to
                    // the list.
                    variantModel.setInProgress(false);
                    variantModel.setTrackInventory(true);
                    // Skipped once the view is gone; the model flags are still updated.
                    if (binding != null) {
                        binding.recyclerProductVariants.post(() -> adapter.refresh());
                    }
                })
                .fail(e -> {
                    // On failure only the in-progress flag is cleared, so tracking stays off.
                    variantModel.setInProgress(false);
                    if (binding != null) {
                        binding.recyclerProductVariants.post(() -> adapter.refresh());
                    }
                    Utility.showToast(App.context.getString(R.string.something_went_wrong));
                });
    }

    @Override
    public void onResumeCalled() {
    }
}
