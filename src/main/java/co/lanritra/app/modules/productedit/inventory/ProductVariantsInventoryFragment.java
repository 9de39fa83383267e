/*
 * Shows a product's variants with their inventory, switching among loading, retry, list and empty
 * panels. setProductId stores the ids in the view model and triggers fetchData, whose LiveData
 * results drive setUpRecyclerView and setState; onResume and the retry button repeat the fetch.
 * Placeholder rows report their variant ids through onRowLoaded into variantIds, whose stream is
 * debounced and then feeds loadProductVariantsMeta, which redraws the list with richer data. When
 * a product has no variants the list panel is hidden and DialogProductInventory is hosted as a
 * child fragment instead. setProductId must run after onViewCreated, because it reads the view
 * model created there.
 */
package co.lanritra.app.modules.productedit.inventory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.lanritra.app.BaseFragment;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.ObservableList;
import co.lanritra.app.common.OnOneOffClickListener;
import co.lanritra.app.common.OnRowRender;
import co.lanritra.app.common.listeners.OnItemClickListener;
import co.lanritra.app.databinding.FragmentProductVariantsInventoryBinding;
import co.lanritra.app.models.product.VariantModel;
import co.lanritra.app.models.variant.ProductVariantsAdapterModel;
import co.lanritra.app.models.variant.ProductVariantsModel;
import co.lanritra.app.modules.productedit.DialogProductInventory;
import co.lanritra.app.network.Resource;
import co.lanritra.app.widget.DividerItemDecorator;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ProductVariantsInventoryFragment extends BaseFragment implements
        OnItemClickListener<ProductVariantsAdapterModel>, OnRowRender<String> {

    private FragmentProductVariantsInventoryBinding binding;
    private ProductVariantsInventoryViewModel model;
    private VariantsInventoryAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; setUpRecyclerView refills it in place,
     * and reassigning it would leave the adapter showing the old list.
     */
    private ArrayList<ProductVariantsAdapterModel> productVariantsAdapterModels;
    /**
     * Collects the ids reported by placeholder rows; its observable is the stream that
     * setProductId debounces.
     */
    private ObservableList<String> variantIds = new ObservableList<>();
    /**
     * Subscription to the debounced id stream, replaced on every setProductId so only one is live.
     */
    private Disposable disposable;
    /**
     * Set by setProductId so the next LOADING result redraws the list from cached data even when
     * rows are already shown; cleared only when that cached data has no variants.
     */
    private boolean showLoadingLoader = false;
    /**
     * Created once by loadProductInventory and reused for later products.
     */
    private DialogProductInventory inventoryFragment;
    /**
     * Only read when inventoryFragment is first created.
     */
    private String catalogueId;

    /**
     * Panels selectable through setState; EMPTY hides the whole variant frame in favour of the
     * inventory container.
     */
    private enum MODE {
        LOADING, ERROR, DATA_AVAILABLE, EMPTY
    }

    /**
     * The arguments bundle is empty; ids arrive later through setProductId.
     */
    public static ProductVariantsInventoryFragment newInstance() {
        Bundle args = new Bundle();

        ProductVariantsInventoryFragment fragment = new ProductVariantsInventoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_product_variants_inventory, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to this fragment's ViewModelStore, so the stored product id survives
        // configuration changes.
        model = ViewModelProviders.of(this).get(ProductVariantsInventoryViewModel.class);

        binding.buttonRetry.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View v) {
                fetchData(model.getProductId());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches again on every resume; fetchData returns early while no product id is set.
        fetchData(model.getProductId());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResumeCalled() {

    }

    @Override
    public void onClick(ProductVariantsAdapterModel product) {
        Utility.showToast(product.getVariantModel().getLabel());
    }

    /**
     * Called from the adapter on a background executor; adding to variantIds emits into the
     * debounced stream built in setProductId.
     */
    @Override
    public void onRowLoaded(String productId) {
        variantIds.add(productId);
    }

    /**
     * A bottom space of exactly zero pins the data container to a fixed height of 500 px; any
     * other value lets it wrap its content.
     */
    public void setContainerHeight(int containerBottomSpace) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) binding.linearDataContainer.getLayoutParams();

        if (containerBottomSpace == 0) {
            params.height = 500;
            binding.linearDataContainer.setLayoutParams(params);
        } else {
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            binding.linearDataContainer.setLayoutParams(params);
        }
    }

    public void setProductId(String catalogueId, String productId) {
        // The view model id is set before fetchData so that its stale-result check accepts the new
        // product's results.
        showLoadingLoader = true;

        this.catalogueId = catalogueId;
        model.setProductId(productId);
        fetchData(model.getProductId());

        // Disposing the previous subscription stops an older stream from issuing another batch of
        // metadata requests.
        if (disposable != null && (!disposable.isDisposed())) {
            disposable.dispose();
        }

        // Rendered row ids are batched, then their metadata is loaded together
        disposable = variantIds.getObservable()
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String variantId) throws Exception {
                        // debounce emits on RxJava's computation scheduler by default, and
                        // LiveData.observe must be called on the main thread, hence the hop. Each
                        // emission sends the whole list held by variantIds, e.g. rows binding at
                        // 0, 50 and 100 ms yield one request at about 300 ms carrying all three
                        // ids.
                        AppExecutors.getInstance().mainThread().execute(() -> loadProductVariantsMeta(productId, variantIds.getList()));
                    }
                });
    }

    /**
     * Each call registers a new observer on the LiveData returned by the view model, tied to this
     * fragment's lifecycle.
     */
    private void fetchData(final String productId) {

        if (TextUtils.isEmpty(productId)) {
            return;
        }

        model.getProductVariant(productId).observe(this, new Observer<Resource<ProductVariantsModel>>() {
            @Override
            public void onChanged(Resource<ProductVariantsModel> productVariantsModelResource) {

                // Results for a product that is no longer current are dropped, e.g. a late
                // response for product A after setProductId switched to B.
                if (productVariantsModelResource == null || !productId.equals(model.getProductId())) {
                    return;
                }

                switch (productVariantsModelResource.getStatus()) {

                    case SUCCESS: {

                        // A loaded product with zero variants switches to the inventory editor
                        // instead of the list.
                        if (productVariantsModelResource.getData().getVariantModels().size() == 0) {
                            setState(MODE.EMPTY);

                            loadProductInventory();
                            return;
                        }

                        setUpRecyclerView(productVariantsModelResource.getData());
                        break;
                    }

                    case ERROR: {

                        // With no rows yet the retry panel is shown; with rows already present
                        // they stay visible and only a toast reports the failure.
                        if (null == productVariantsAdapterModels || productVariantsAdapterModels.size() <= 0) {
                            setState(MODE.ERROR);
                        } else {
                            setState(MODE.DATA_AVAILABLE);
                            Utility.showToast(getString(R.string.please_connect_to_the_internet));
                        }
                        break;
                    }

                    case LOADING: {

                        // While loading, cached data replaces the list only when nothing is shown
                        // yet or a new product was just set; otherwise the current rows stay.
                        if (null == productVariantsAdapterModels || productVariantsAdapterModels.size() == 0 || showLoadingLoader) {

                            if (null == productVariantsModelResource.getData()) {
                                setState(MODE.LOADING);

                                return;
                            }

                            // Cached data with no variants keeps the spinner up and clears
                            // showLoadingLoader.
                            if (productVariantsModelResource.getData().getVariantModels().size() == 0) {
                                showLoadingLoader = false;
                                setState(MODE.LOADING);
                                return;
                            }

                            setUpRecyclerView(productVariantsModelResource.getData());
                        }

                        break;
                    }

                    default:
                        break;

                }

            }
        });
    }

    /**
     * The first call adds the dialog into the inventory frame on the child back stack; later calls
     * only pass it the current product id, so catalogueId is not updated.
     */
    private void loadProductInventory() {

        if (null == inventoryFragment) {
            inventoryFragment = DialogProductInventory.newInstance(catalogueId, model.getProductId());

            getChildFragmentManager().beginTransaction()
                    .add(R.id.frame_product_inventory_container, inventoryFragment, null)
                    .addToBackStack(null)
                    .commit();
        } else {
            inventoryFragment.setProductId(model.getProductId());
        }
    }

    /**
     * The request uses the view model's current id; productId is only used to discard results
     * arriving after the product changed. Failures fall to default and are ignored, and empty
     * results also leave the list unchanged.
     */
    private void loadProductVariantsMeta(final String productId, List<String> variantIds) {

        model.getProductVariantsMeta(model.getProductId(), variantIds).observe(this, new Observer<Resource<ProductVariantsModel>>() {
            @Override
            public void onChanged(Resource<ProductVariantsModel> productVariantsModelResource) {

                if (productVariantsModelResource == null || !productId.equals(model.getProductId())) {
                    return;
                }

                switch (productVariantsModelResource.getStatus()) {

                    case SUCCESS: {

                        if (productVariantsModelResource.getData().getVariantModels().size() == 0) {
                            return;
                        }

                        setUpRecyclerView(productVariantsModelResource.getData());
                        break;
                    }

                    case LOADING: {

                        if (null == productVariantsModelResource.getData() || productVariantsModelResource.getData().getVariantModels().size() == 0) {
                            return;
                        }

                        setUpRecyclerView(productVariantsModelResource.getData());
                        break;
                    }

                    default:
                        break;

                }

            }
        });
    }

    /**
     * The parameter shadows the view-model field, so model here is the variants data. The list is
     * cleared and refilled rather than replaced because the adapter holds the same instance.
     */
    private void setUpRecyclerView(ProductVariantsModel model) {
        if (productVariantsAdapterModels == null) {
            productVariantsAdapterModels = new ArrayList<>();
        }

        productVariantsAdapterModels.clear();

        for (VariantModel variantModel: model.getVariantModels()) {
            productVariantsAdapterModels.add(new ProductVariantsAdapterModel(variantModel));
        }

        // The first data builds the adapter, vertical layout, divider and nested-scroll setting;
        // later data only refreshes.
        if (null == adapter) {
            adapter = new VariantsInventoryAdapter(binding.recyclerVariantsInventory.getContext(), productVariantsAdapterModels);
            adapter.setOnItemClickListener(this);
            adapter.setOnRowRender(this);

            binding.recyclerVariantsInventory.setLayoutManager(new LinearLayoutManager(
                    getContext(),
                    LinearLayoutManager.VERTICAL,
                    false));

            DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(
                    binding.recyclerVariantsInventory.getContext(),
                    R.drawable.recycler_product_variant_inventory_divider
            ));

            binding.recyclerVariantsInventory.addItemDecoration(dividerItemDecorator);

            binding.recyclerVariantsInventory.setNestedScrollingEnabled(false);
            binding.recyclerVariantsInventory.setAdapter(adapter);

            setState(MODE.DATA_AVAILABLE);

        }
        else {
            // Deferred to a later main-thread message so the refresh does not run in the middle of
            // the RecyclerView's current layout or scroll pass.
            binding.recyclerVariantsInventory.post(() -> {
                adapter.refresh();
                setState(MODE.DATA_AVAILABLE);

            });
        }
    }


    /**
     * All four panels are hidden first so that exactly one is visible afterwards;
     * frameVariantInventory is shown for every mode except EMPTY.
     */
    private void setState(MODE mode) {

        binding.linearDataContainer.setVisibility(View.GONE);
        binding.linearRetryContainer.setVisibility(View.GONE);
        binding.frameProductInventoryContainer.setVisibility(View.GONE);
        binding.linearLoadingContainer.setVisibility(View.GONE);

        switch (mode) {

            case LOADING:
                binding.frameVariantInventory.setVisibility(View.VISIBLE);
                binding.linearLoadingContainer.setVisibility(View.VISIBLE);
                break;

            case ERROR:
                binding.frameVariantInventory.setVisibility(View.VISIBLE);
                binding.linearRetryContainer.setVisibility(View.VISIBLE);
                break;

            case DATA_AVAILABLE:
                binding.frameVariantInventory.setVisibility(View.VISIBLE);
                binding.linearDataContainer.setVisibility(View.VISIBLE);
                break;

            case EMPTY:
                binding.frameProductInventoryContainer.setVisibility(View.VISIBLE);
                binding.frameVariantInventory.setVisibility(View.GONE);
                break;

        }
    }
}
