/*
 * Shows a product's variants or inventory inside frame_container, choosing the child fragment from
 * the Mode passed to newInstance and overlaying loading, empty and retry panels. onCreate reads
 * the mode and catalogue id from the arguments, onViewCreated attaches the activity-scoped
 * ProductEditViewModel and an initial ProductVariantsFragment, and setProductId starts the first
 * fetch; onResume and the retry button fetch again for the stored id. fetchData observes the
 * repository's Resource stream and maps each status to an ApiStatus through setState, using
 * responseCount to tell a first load from a refresh of data already on screen. Loaded variants are
 * published to the shared view model for the child fragments.
 */
package co.lanritra.app.modules.productedit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.OnOneOffClickListener;
import co.lanritra.app.databinding.FragmentProductInventoryAndVariantBinding;
import co.lanritra.app.models.variant.ProductVariantsModel;
import co.lanritra.app.modules.productedit.variant.ProductVariantsFragment;
import co.lanritra.app.network.Resource;

public class ProductInventoryAndVariantFragment extends BaseFragment {

    /**
     * The four screen states that setState switches among.
     */
    public enum ApiStatus {
        LOADING, ERROR, DATA_AVAILABLE, EMPTY
    }

    /**
     * Decides which child fragment fills the container and which scroll flag the shared view model
     * stores.
     */
    public enum Mode {
        VARIANT, INVENTORY, CUSTOM
    }
    private static final String KEY_MODE = "MODE";
    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";

    private Observer<Resource<ProductVariantsModel>> resourceObserver;
    private LiveData<Resource<ProductVariantsModel>> resourceLiveData;

    private Mode mode;
    private String catalogueId;
    private String productId;
    /**
     * Null or 0 means no non-empty list has been shown for the current product; otherwise it is
     * the size of the last list shown. It decides whether LOADING shows the spinner or only the
     * refresh indicator, and whether ERROR keeps the data on screen.
     */
    private Integer responseCount;

    private FragmentProductInventoryAndVariantBinding binding;

    private ProductVariantsFragment productVariantsFragment;

    private DialogProductInventory inventoryFragment;

    private ProductEditViewModel sharedViewModel;

    public static ProductInventoryAndVariantFragment newInstance(String catalogueId, Mode mode) {

        Bundle args = new Bundle();
        args.putString(KEY_MODE, mode.name());
        args.putString(KEY_CATALOGUE_ID, catalogueId);

        ProductInventoryAndVariantFragment fragment = new ProductInventoryAndVariantFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on arguments set by newInstance; a missing or unknown mode name makes valueOf
        // throw.
        mode = Mode.valueOf(getArguments().getString(KEY_MODE));
        catalogueId = getArguments().getString(KEY_CATALOGUE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_product_inventory_and_variant, container, false);

        return binding.getRoot();
    }

    @Override
    public void onResumeCalled() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Share view model with the host activity.
        sharedViewModel = ViewModelProviders.of(getActivity()).get(ProductEditViewModel.class);

        productVariantsFragment = ProductVariantsFragment.newInstance(mode);

        // The variants child is attached before any data arrives, so the container is never empty
        // once shown.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_container, productVariantsFragment).commit();

        // Giving the overlay panels click listeners makes them clickable, so taps on them are
        // consumed instead of reaching the child fragment underneath.
        binding.linearLoadingContainer.setOnClickListener(v -> {});
        binding.linearEmptyContainer.setOnClickListener(v -> {});
        binding.linearRetryContainer.setOnClickListener(v -> {});

        binding.buttonRetry.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                fetchData(productId);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until setProductId supplies an id there is nothing to fetch; the first fetch comes from
        // setProductId itself.
        if (TextUtils.isEmpty(productId)) return;

        fetchData(productId);
    }

    public void setProductId(@Nullable String catalogueId, @Nullable String productId) {

        // Both ids are required; if either is empty, the previous ids stay and no fetch happens.
        if (TextUtils.isEmpty(catalogueId) || TextUtils.isEmpty(productId)) return;

        this.catalogueId = catalogueId;
        this.productId = productId;

        // Treat the next response for this product as a fresh load.
        this.responseCount = null;

        // Created at most once per fragment instance and only in INVENTORY mode; setState may
        // still replace it with a new instance.
        if (mode == Mode.INVENTORY && inventoryFragment == null) {
            inventoryFragment = DialogProductInventory.newInstance(catalogueId, productId);
        }

        fetchData(productId);
    }

    private void fetchData(String productId) {

        // Detaches the previous observer so that a repeated fetch from resume or retry leaves only
        // one LiveData delivering into this fragment.
        if (resourceLiveData != null && resourceObserver != null) {
            resourceLiveData.removeObserver(resourceObserver);
        }

        resourceLiveData = sharedViewModel.getProductVariant(productId);

        resourceObserver = variantsModelResource -> {

            if (variantsModelResource == null) return;

            switch (variantsModelResource.getStatus()) {
                case LOADING:

                    // On a fresh load, cached data carried by a LOADING resource is shown at once.
                    // Example: with responseCount null, a loading resource holding 3 variants sets
                    // DATA_AVAILABLE and responseCount to 3, so the next LOADING only raises the
                    // refresh indicator.
                    if (responseCount == null || responseCount == 0) {

                        if (variantsModelResource.getData() == null) {
                            setState(ApiStatus.LOADING);
                        }
                        else {
                            if (variantsModelResource.getData().getVariantModels().size() == 0) {
                                setState(ApiStatus.EMPTY);
                            } else {
                                setState(ApiStatus.DATA_AVAILABLE);

                                responseCount = variantsModelResource.getData().getVariantModels().size();

                                sharedViewModel.setProductVariantModel(variantsModelResource.getData());
                            }
                        }
                    } else {
                        // Show the refreshing indicator while the cached data stays visible
                        sharedViewModel.setRefreshingCache(true);
                    }

                    break;
                case SUCCESS:
                    // Stop the swipe refresh layout for the inner loading state
                    sharedViewModel.setRefreshingCache(false);

                    // Expects SUCCESS to carry data; an empty list shows EMPTY and leaves
                    // responseCount at its previous value.
                    if (variantsModelResource.getData().getVariantModels().size() == 0) {
                        setState(ApiStatus.EMPTY);
                    } else {

                        setState(ApiStatus.DATA_AVAILABLE);

                        responseCount = variantsModelResource.getData().getVariantModels().size();

                        sharedViewModel.setProductVariantModel(variantsModelResource.getData());
                    }
                    break;
                case ERROR:
                    // Example: after 4 variants were shown, an error keeps them visible and shows
                    // a connection toast; with null or 0 the retry panel appears instead.
                    if (responseCount != null && responseCount > 0) {
                        setState(ApiStatus.DATA_AVAILABLE);
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    } else  {
                        setState(ApiStatus.ERROR);
                    }
                    break;
            }
        };

        // Bound to the fragment's own lifecycle, so delivery stops when the fragment is destroyed.
        resourceLiveData.observe(this, resourceObserver);
    }

    private void setState(ApiStatus status) {

        // Every call first resets the view: it hides all three panels and shows the container
        // except in INVENTORY mode, then reveals what the given status needs.
        if (mode != Mode.INVENTORY) {
            binding.frameContainer.setVisibility(View.VISIBLE);
        } else {
            binding.frameContainer.setVisibility(View.GONE);
        }
        binding.linearLoadingContainer.setVisibility(View.GONE);
        binding.linearEmptyContainer.setVisibility(View.GONE);
        binding.linearRetryContainer.setVisibility(View.GONE);

        switch (status) {
            case LOADING:
                binding.linearLoadingContainer.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                binding.linearRetryContainer.setVisibility(View.VISIBLE);
                break;
            case DATA_AVAILABLE:

                binding.frameContainer.setVisibility(View.VISIBLE);

                // The child is replaced only when there is none or the first child is not a
                // ProductVariantsFragment, so repeated DATA_AVAILABLE updates keep the existing
                // child.
                if (getChildFragmentManager().getFragments().size() == 0 || !(getChildFragmentManager().getFragments().get(0) instanceof ProductVariantsFragment)) {
                    productVariantsFragment = ProductVariantsFragment.newInstance(mode);
                    getChildFragmentManager().beginTransaction().replace(R.id.frame_container, productVariantsFragment).commit();
                }
                break;
            case EMPTY:

                // In INVENTORY mode an empty variant list shows the inventory fragment instead of
                // the empty panel; if it is already attached, it is only pointed at the current
                // product.
                if (mode == Mode.INVENTORY) {
                    binding.frameContainer.setVisibility(View.VISIBLE);

                    if (getChildFragmentManager().getFragments().size() == 0 || !(getChildFragmentManager().getFragments().get(0) instanceof DialogProductInventory)) {
                        inventoryFragment = DialogProductInventory.newInstance(catalogueId, productId);
                        getChildFragmentManager().beginTransaction().replace(R.id.frame_container, inventoryFragment).commit();
                    } else {
                        inventoryFragment.setIdForProductInventory(productId);
                    }
                } else {
                    // Every other mode hides the container and shows the empty panel.
                    binding.frameContainer.setVisibility(View.GONE);

                    binding.linearEmptyContainer.setVisibility(View.VISIBLE);

                    // Show the create variant fab and mark its tutorial as shown.
                    sharedViewModel.setShowCreateVariant(sharedViewModel.getProductId(), true);
                    sharedViewModel.setShowCreateVariantTutorial(sharedViewModel.getProductId(), true);
                }
                break;
        }
    }

    public void setContainerHeight(int height) {

        // The cast requires frame_container to sit inside a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.frameContainer.getLayoutParams();

        // Only whether height is zero matters: zero sets half the device height, for example 960
        // on a 1920-pixel screen, and any other value sets WRAP_CONTENT.
        if (height == 0) {
            params.height = Utility.getDeviceHeight() / 2;
            binding.frameContainer.setLayoutParams(params);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            binding.frameContainer.setLayoutParams(params);
        }
    }
}
