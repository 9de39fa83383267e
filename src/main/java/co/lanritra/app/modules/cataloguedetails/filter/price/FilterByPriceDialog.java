/*
 * A dialog fragment that lets the user set a price filter, either a single price or a min/max
 * range, and pick variant and custom-field filters for one catalogue. It then hands the combined
 * search model to the hosting catalogue activity. Price inputs live in an activity-scoped
 * FilterPriceDialogViewModel. Selected filter chips, dynamic filter rows and the search model live
 * in the activity-scoped CatalogueDetailViewModel, so they outlast the dialog. Filter definitions
 * come from loadFilters, which runs again after the price filter is added, after a selected option
 * is removed and after an adapter refresh. The price values are written into the search model on
 * add, on apply and again on every dismiss.
 */
package co.lanritra.app.modules.cataloguedetails.filter.price;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.Analytics;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.AppExecutors;
import co.lanritra.app.common.LocaleHelper;
import co.lanritra.app.common.listeners.OnItemRowClickListener;
import co.lanritra.app.databinding.FragmentFilterPriceDialogBinding;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailViewModel;
import co.lanritra.app.modules.cataloguedetails.filter.price.adapter.DynamicFilterAdapter;
import co.lanritra.app.modules.cataloguedetails.filter.price.adapter.FilterByPriceOptionAdapter;
import co.lanritra.app.modules.cataloguedetails.filter.price.adapter.FilterOptionSelectedAdapter;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchModel;
import co.lanritra.app.repository.network.productsearch.filter.CustomField;
import co.lanritra.app.repository.network.productsearch.filter.ProductFilteringResponse;
import co.lanritra.app.repository.network.productsearch.filter.Variant;
import co.lanritra.app.widget.PrefixTextDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the click listener for the price-option chips (through the option adapter) and for the
 * retry, add-price and apply buttons (through setOnClickListener and the data binding).
 */
public class FilterByPriceDialog extends AppCompatDialogFragment implements PriceFilterOptionClickListener, View.OnClickListener {

    private static final String ARGS_CATALOGUE_ID = "catalogueId";
    /**
     * Key under which the price entry is removed from the shared view model's selected options.
     */
    private static final String PRICE_FILTER = "price_filter";
    /**
     * Event name sent to Analytics when the apply button succeeds.
     */
    private static final String FILTER_APPLIED = "filter_applied";

    private FragmentFilterPriceDialogBinding binding;
    private FilterPriceDialogViewModel model;
    /**
     * Same list the option adapter renders, so selection flags changed in onItemClicked appear
     * after notifyDataSetChanged.
     */
    private ArrayList<PriceOption> priceOptions;
    private FilterByPriceOptionAdapter adapter;
    private String catalogueId;
    /**
     * Search model read from the shared view model in onViewCreated; filter callbacks write into
     * it and applyFilter receives it.
     */
    private CatalogueProductSearchModel catalogueProductSearchModel;
    /**
     * Last successful filter response; stays null until a load succeeds, and validation reads its
     * custom fields for toast names.
     */
    private ProductFilteringResponse productFilteringResponse;
    private DynamicFilterAdapter dynamicFilterAdapter;
    private FilterOptionSelectedAdapter filterOptionSelectedAdapter;
    private CatalogueDetailViewModel sharedViewModel;
    /**
     * Set by the apply path before dismiss so onDismiss does not call applyFilter a second time;
     * reset at the end of every onDismiss.
     */
    private boolean filterButtonClicked = false;

    /**
     * Stays null when the host is not a CatalogueDetailActivity, but both apply paths call it
     * without a check.
     */
    private CatalogueDetailActivity catalogueDetailActivity;

    /**
     * The catalogue id goes into the arguments bundle so the framework can hand it back if the
     * fragment is recreated.
     */
    public static FilterByPriceDialog newInstance(String catalogueId) {
        Bundle args = new Bundle();
        FilterByPriceDialog fragment = new FilterByPriceDialog();
        args.putString(ARGS_CATALOGUE_ID, catalogueId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments catalogueId stays null and is passed as null to getProductFilters.
        if (getArguments() != null) {
            catalogueId = getArguments().getString(ARGS_CATALOGUE_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_filter_price_dialog, container, false);
        // Both view models are scoped to the activity, so price inputs and selections persist
        // between openings of the dialog; getActivity must be non-null here.
        model = ViewModelProviders.of(getActivity()).get(FilterPriceDialogViewModel.class);
        sharedViewModel = ViewModelProviders.of(getActivity()).get(CatalogueDetailViewModel.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs model and sharedViewModel, which are assigned in onCreateView before this runs.
        setUpEditText();
        // Must be assigned before loadFilters, which sends it with the request.
        catalogueProductSearchModel = sharedViewModel.getCatalogueProductSearchModel();
        priceOptions = model.getPriceOptions();
        adapter = new FilterByPriceOptionAdapter(getActivity(), priceOptions);
        adapter.setPriceFilterOptionClickListener(this);
        binding.recyclerFilterOption.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.recyclerFilterOption.setAdapter(adapter);
        binding.buttonRetry.setOnClickListener(this);
        // Retry stays hidden until a load fails and setupErrorView shows it.
        binding.buttonRetry.setVisibility(View.GONE);
        // The dynamic adapter has to exist before loadFilters, because the response callback calls
        // dynamicFilterAdapter.setLoader.
        setUpDynamicFilterRecyclerView();
        loadFilters();

        // The fragment is the lifecycle owner; each emitted option is bound to the layout and
        // focus moves to the matching input.
        model.getSelected().observe(this, this::onOptionSelected);
        binding.setModel(model);
        binding.setListener(this);

        // Hidden first; setUpSelectedOptionRecyclerView shows it again when selections already
        // exist.
        binding.linearSelectedOptionContainer.setVisibility(View.GONE);
        setUpSelectedOptionRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Point size = new Point();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            // The dialog is 98% of the display width, truncated to int; on a 1080-pixel display
            // that is 1058.4, so 1058 pixels, with height wrapping the content.
            int width = (int) (size.x * 0.98);

            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            // Pins the dialog to the top of the window.
            window.setGravity(Gravity.TOP);

        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof CatalogueDetailActivity) {
            catalogueDetailActivity = (CatalogueDetailActivity) context;
        }
    }

    @Override
    public void onItemClicked(View sharedImageView, int position) {
        for (int i = 0; i < priceOptions.size(); i++) {
            if (priceOptions.get(i).isSelected()) {
                priceOptions.get(i).setSelected(false);
            }
        }
        model.setSelected(position);
        adapter.notifyDataSetChanged();
        requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_retry:
                loadFilters();
                break;
            case R.id.text_add_price_filter:
                // Adding needs a complete price: both bounds for a range, otherwise the single
                // price.
                if (!priceFilterValidation()) {
                    Utility.showToast("Price filter is incomplete");
                    return;
                }

                // The price filter is written to the shared view model and to the search model
                // with the same index and values. Then the chips are redrawn and the filter list
                // reloaded with the new price.
                sharedViewModel.addPriceFilter(model.getSelected().getValue().getIndex(), model.getMinPrice().getValue(), model.getMaxPrice().getValue(),
                        model.getPrice().getValue());
                catalogueProductSearchModel.addPriceFilter(model.getSelected().getValue().getIndex(), model.getMinPrice().getValue(),
                        model.getMaxPrice().getValue(),
                        model.getPrice().getValue());
                refreshSelectedRecyclerView();
                loadFilters();
                break;

            case R.id.button_apply_filter:
                // Fails either with a toast naming an incomplete custom field, or when no filter
                // of any kind is set.
                if (validation()) {
                    Utility.hideKeyboard(getActivity());

                    // All three price inputs empty means no price filter, so the price is cleared
                    // from the search model and its chip is removed.
                    if (TextUtils.isEmpty(model.getMinPrice().getValue())
                            && TextUtils.isEmpty(model.getMaxPrice().getValue())
                            && TextUtils.isEmpty(model.getPrice().getValue())) {
                        catalogueProductSearchModel.setPrice(null);
                        sharedViewModel.removeSelectedOption(PRICE_FILTER, sharedViewModel.getCatalogueProductSearchModel());
                    } else {
                        catalogueProductSearchModel.addPriceFilter(model.getSelected().getValue().getIndex(), model.getMinPrice().getValue(),
                                model.getMaxPrice().getValue(),
                                model.getPrice().getValue());
                        sharedViewModel.addPriceFilter(model.getSelected().getValue().getIndex(), model.getMinPrice().getValue(),
                                model.getMaxPrice().getValue(),
                                model.getPrice().getValue());
                    }
                    // Set before dismiss, because dismissing leads to onDismiss, which checks this
                    // flag to avoid applying twice.
                    filterButtonClicked = true;
                    catalogueDetailActivity.applyFilter(catalogueProductSearchModel);
                    fireAnalyticsFilterApplied();
                    dismiss();
                } else {
                    Utility.showToast("No filters are applied");
                }
                break;
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (TextUtils.isEmpty(model.getMinPrice().getValue())
                && TextUtils.isEmpty(model.getMaxPrice().getValue())
                && TextUtils.isEmpty(model.getPrice().getValue())) {
            catalogueProductSearchModel.setPrice(null);
            sharedViewModel.removeSelectedOption(PRICE_FILTER, sharedViewModel.getCatalogueProductSearchModel());
        }
        else {
            catalogueProductSearchModel.addPriceFilter(model.getSelected().getValue().getIndex(), model.getMinPrice().getValue(),
                    model.getMaxPrice().getValue(),
                    model.getPrice().getValue());
            sharedViewModel.addPriceFilter(model.getSelected().getValue().getIndex(), model.getMinPrice().getValue(),
                    model.getMaxPrice().getValue(),
                    model.getPrice().getValue());
        }
        // Closed without the apply button: still apply the selected filters
        if (sharedViewModel.getSelectedFilterOptions().size() > 0 && !filterButtonClicked) {
            catalogueDetailActivity.applyFilter(catalogueProductSearchModel);
        }
        // Cleared so the next opening starts without the apply mark.
        filterButtonClicked = false;
    }

    /**
     * Builds the horizontal row of selected-filter chips from the shared view model's list.
     */
    private void setUpSelectedOptionRecyclerView() {
        filterOptionSelectedAdapter = new FilterOptionSelectedAdapter(sharedViewModel.getSelectedFilterOptions(), new OnItemRowClickListener<FilterOption>() {
            @Override
            public void onClick(int position, FilterOption obj) {
                // Tapping a chip removes that key from the selections and the search model. It
                // then shows the adapter's loader and reloads the filters so the rows match the
                // reduced selection.
                sharedViewModel.removeSelectedOption(obj.getKey(), catalogueProductSearchModel);
                refreshSelectedRecyclerView();

                sharedViewModel.setDynamicFilterListChanged(true);
                dynamicFilterAdapter.setLoader(sharedViewModel.getDynamicFilterListChanged());
                // Posted so the notify runs on a later main-thread pass rather than inside the
                // current click dispatch.
                binding.recyclerDynamicFilter.post(() -> dynamicFilterAdapter.notifyDataSetChanged());
                loadFilters();
            }
        });
        binding.recyclerViewSelectedOptions.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.recyclerViewSelectedOptions.setAdapter(filterOptionSelectedAdapter);

        // Sets the starting visibility from the current number of selections; visibility is only
        // written when it differs.
        if (sharedViewModel.getSelectedFilterOptions().size() > 0) {
            if (binding.linearSelectedOptionContainer.getVisibility() == View.GONE)
                binding.linearSelectedOptionContainer.setVisibility(View.VISIBLE);
        } else {
            if (binding.linearSelectedOptionContainer.getVisibility() == View.VISIBLE)
                binding.linearSelectedOptionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading state and requests filter definitions for the current search model,
     * catalogue and app language.
     */
    private void loadFilters() {
        binding.buttonRetry.setVisibility(View.GONE);
        binding.progressLoader.setVisibility(View.VISIBLE);
        binding.textLoadingText.setVisibility(View.VISIBLE);

        model.getProductFilters(catalogueProductSearchModel, catalogueId, LocaleHelper.getLanguage(binding.textLoadingText.getContext())).observe(this,
                apiResponse -> {
                    // On success the loader flag is cleared and the rows are rebuilt from the
                    // body. On failure only the retry button remains.
                    if (apiResponse.isSuccessful()) {
                        productFilteringResponse = apiResponse.getBody();
                        sharedViewModel.setDynamicFilterListChanged(false);
                        dynamicFilterAdapter.setLoader(sharedViewModel.getDynamicFilterListChanged());
                        setupDynamicFilters(productFilteringResponse);
                    } else {
                        setupErrorView();
                    }
                });
    }

    /**
     * Wires row callbacks that turn user picks into search-model filters and selected-option
     * chips.
     */
    private void setUpDynamicFilterRecyclerView() {
        dynamicFilterAdapter = new DynamicFilterAdapter(sharedViewModel.getDynamicFilters(), new DynamicFilterAdapter.OnFilterSelectionListener<DynamicFilterModel>() {

            @Override
            public void onStringFilterSelection(DynamicFilterModel filter) {
                // A row with both a custom field and a variant is treated as a custom field here.
                if (filter.getCustomField() != null) {
                    catalogueProductSearchModel.addCustomFieldFilter(filter.getCustomField().getFieldId(), filter.getStringSelectedValueMap());
                } else if (filter.getVariant() != null) {
                    catalogueProductSearchModel.addVariantFilter(filter.getVariant().getVariantType(), filter.getStringSelectedValueMap());
                }
            }

            @Override
            public void onNumberFilterSelection(DynamicFilterModel filter) {
                // Number selections are only recorded in the shared view model; this callback does
                // not touch the search model directly.
                sharedViewModel.addNumberFilterSelected(filter);
            }

            @Override
            public void onNumberFilterRemoval(DynamicFilterModel filter) {
                // Removal is keyed by the custom field id, and the view is refreshed and reloaded
                // only when something was actually removed.
                boolean removed = sharedViewModel.removeSelectedOption(filter.getCustomField().getFieldId(), sharedViewModel.getCatalogueProductSearchModel());

                if (removed) {
                    refreshSelectedRecyclerView();
                    sharedViewModel.setDynamicFilterListChanged(true);
                    dynamicFilterAdapter.setLoader(sharedViewModel.getDynamicFilterListChanged());
                    binding.recyclerDynamicFilter.post(() -> dynamicFilterAdapter.notifyDataSetChanged());
                    loadFilters();
                }
            }

            @Override
            public void onBooleanFilterSelection(DynamicFilterModel filter) {
                // Boolean picks go to both the search model and the selected options under the
                // field id.
                catalogueProductSearchModel.addBooleanCustomFieldFilter(filter.getCustomField().getFieldId(), filter.isBooleanValue());
                sharedViewModel.addSelectedOption(filter.getCustomField().getFieldId(), filter.getCustomField(), filter.isBooleanValue());
            }

            @Override
            public void onStringFilterRemoval(String key, SpinnerFilterModel filter) {
                // Removes only the chip entry; no reload follows here.
                sharedViewModel.removeSelectedOption(key, filter);
            }

            @Override
            public void onStringFilterSelection(String key, DynamicFilterModel dynamicFilterModel, SpinnerFilterModel spinnerFilterModel) {
                // Here the variant is checked before the custom field, the reverse of the
                // single-argument onStringFilterSelection.
                if (dynamicFilterModel.getVariant() != null) {
                    sharedViewModel.addSelectedOption(dynamicFilterModel.getVariant().getVariantType(), dynamicFilterModel.getVariant(), spinnerFilterModel);
                } else if (dynamicFilterModel.getCustomField() != null) {
                    sharedViewModel.addSelectedOption(dynamicFilterModel.getCustomField().getFieldId(), dynamicFilterModel.getCustomField(), spinnerFilterModel);
                }
            }

            @Override
            public void refresh() {
                refreshSelectedRecyclerView();
                sharedViewModel.setDynamicFilterListChanged(true);
                dynamicFilterAdapter.setLoader(sharedViewModel.getDynamicFilterListChanged());
                binding.recyclerDynamicFilter.post(() -> dynamicFilterAdapter.notifyDataSetChanged());
                loadFilters();
            }
        });
        binding.recyclerDynamicFilter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.recyclerDynamicFilter.setAdapter(dynamicFilterAdapter);
    }

    /**
     * Turns the response into typed rows: a header plus one row per variant, then a header plus
     * one row per custom field of type STRING, NUMBER or BOOLEAN. Fields of any other type are
     * skipped, and a section with no entries gets no header. For example, two variants, one STRING
     * field and one field of another type give header, two variant rows, header and one string
     * row: five rows.
     */
    private void setupDynamicFilters(ProductFilteringResponse productFilteringResponse) {
        final ArrayList<DynamicFilterModel> dynamicFilterModels = new ArrayList<>();
        // Hides the loading area and shows the filter area before the rows arrive.
        binding.linearLoadingContainer.setVisibility(View.GONE);
        binding.linearFiltersContainer.setVisibility(View.VISIBLE);
        if (productFilteringResponse.getVariants().size() > 0) {
            dynamicFilterModels.add(new DynamicFilterModel(DynamicFilterAdapter.Type.HEADER, getString(R.string.filter_by_variant)));
            for (int i = 0; i < productFilteringResponse.getVariants().size(); i++) {
                Variant variant = productFilteringResponse.getVariants().get(i);
                dynamicFilterModels.add(new DynamicFilterModel(DynamicFilterAdapter.Type.VARIANT, variant));
            }
        }

        if (productFilteringResponse.getCustomFields().size() > 0) {
            dynamicFilterModels.add(new DynamicFilterModel(DynamicFilterAdapter.Type.HEADER, getString(R.string.filter_by_field)));
            for (int i = 0; i < productFilteringResponse.getCustomFields().size(); i++) {
                CustomField customField = productFilteringResponse.getCustomFields().get(i);
                switch (customField.getFieldType()) {
                    case "STRING":
                        dynamicFilterModels.add(new DynamicFilterModel(DynamicFilterAdapter.Type.CUSTOM_FIELD_STRING, customField));
                        break;

                    case "NUMBER":
                        dynamicFilterModels.add(new DynamicFilterModel(DynamicFilterAdapter.Type.CUSTOM_FIELD_NUMBER, customField));
                        break;

                    case "BOOLEAN":
                        dynamicFilterModels.add(new DynamicFilterModel(DynamicFilterAdapter.Type.CUSTOM_FIELD_BOOLEAN, customField));
                    default:
                        break;
                }
            }
        }

        // When rows already exist, the work goes to the computing executor and then back to the
        // main thread. Either way the adapter and the stored list change on the main thread only.
        if (sharedViewModel.getDynamicFilters().size() > 0) {
            AppExecutors.getInstance().computingIO().execute(() -> {
                DynamicFilterDiffUtil diffUtil = new DynamicFilterDiffUtil(sharedViewModel.getDynamicFilters(), dynamicFilterModels);
                AppExecutors.getInstance().mainThread().execute(() -> {
                    dynamicFilterAdapter.setData(dynamicFilterModels, true);
                    sharedViewModel.setDynamicFilterModels(dynamicFilterModels);
                });
            });
        } else {
            sharedViewModel.setDynamicFilterModels(dynamicFilterModels);
            dynamicFilterAdapter.setData(dynamicFilterModels, true);
        }
    }

    /**
     * Pushes the shared view model's current selections into the chip adapter and shows or hides
     * the chip container when the count crosses zero.
     */
    private void refreshSelectedRecyclerView() {
        ArrayList<FilterOption> selectedFilterOptions = sharedViewModel.getSelectedFilterOptions();
        filterOptionSelectedAdapter.setData(selectedFilterOptions);

        if (selectedFilterOptions.size() > 0) {
            if (binding.linearSelectedOptionContainer.getVisibility() == View.GONE)
                slideUp(binding.linearSelectedOptionContainer);
        } else {
            if (binding.linearSelectedOptionContainer.getVisibility() == View.VISIBLE)
                slideDown(binding.linearSelectedOptionContainer);
        }
    }

    /**
     * Keeps the loading area visible but swaps its spinner and text for the retry button, and
     * hides the filter area.
     */
    private void setupErrorView() {
        binding.linearLoadingContainer.setVisibility(View.VISIBLE);
        binding.linearFiltersContainer.setVisibility(View.GONE);
        binding.progressLoader.setVisibility(View.GONE);
        binding.textLoadingText.setVisibility(View.GONE);
        binding.buttonRetry.setVisibility(View.VISIBLE);
    }

    private void setUpEditText() {

        // Each price input gets the currency from the view model drawn as a leading prefix.
        binding.editPrice.setCompoundDrawables(new PrefixTextDrawable(binding.editPrice, model.getCurrency()), null, null, null);
        binding.editPriceMin.setCompoundDrawables(new PrefixTextDrawable(binding.editPriceMin, model.getCurrency()), null, null, null);
        binding.editPriceMax.setCompoundDrawables(new PrefixTextDrawable(binding.editPriceMax, model.getCurrency()), null, null, null);

        // With no price in the search model, the three inputs are emptied so values left in the
        // activity-scoped model are not shown as active.
        if (sharedViewModel.getCatalogueProductSearchModel().getFilter().getPrice() == null) {
            model.setPrice("");
            model.setMinPrice("");
            model.setMaxPrice("");
        }

    }

    /**
     * Only changes visibility, with no animation.
     */
    public void slideUp(View child) {
        child.setVisibility(View.VISIBLE);
    }

    public void slideDown(View child) {
        child.setVisibility(View.GONE);
    }

    /**
     * Two stages. First, any search-model custom field whose validate fails and whose id appears
     * in the response gets a toast with the field name and returns false; an invalid field without
     * a match in the response is passed over. Then the result is true if any variant, custom field
     * or stored price exists, or the typed price is complete. For example, no variants, no fields,
     * no stored price and a range of min 10 with an empty max gives false.
     */
    private boolean validation() {
        // These are the search model's custom field type, not the response's CustomField imported
        // above, hence the full package name.
        List<co.lanritra.app.repository.network.productsearch.CustomField> customFields = catalogueProductSearchModel.getFilter().getCustomFields();
        for (int i = 0; i < customFields.size(); i++) {
            if (!customFields.get(i).validate()) {
                for (CustomField field : productFilteringResponse.getCustomFields()) {
                    if (field.getFieldId().equals(customFields.get(i).getFieldId())) {
                        Utility.showToast(field.getFieldName() + " filter is incomplete");
                        return false;
                    }
                }
            }
        }

        return catalogueProductSearchModel.getFilter().getVariants().size() != 0
                || catalogueProductSearchModel.getFilter().getCustomFields().size() != 0
                || catalogueProductSearchModel.getFilter().getPrice() != null
                || priceFilterValidation();
    }

    private boolean priceFilterValidation() {
        // A range needs both min and max; any other option needs only the single price.
        if (model.getSelected().getValue().getName().equals("range")) {
            return !(TextUtils.isEmpty(model.getMinPrice().getValue()) || TextUtils.isEmpty(model.getMaxPrice().getValue()));
        }

        return !TextUtils.isEmpty(model.getPrice().getValue());
    }

    /**
     * Null emissions are ignored; otherwise the option is bound and focus goes to the first input
     * still empty.
     */
    private void onOptionSelected(PriceOption option) {
        if (option != null) {
            binding.setData(option);
            requestFocus();
        }
    }

    /**
     * For a range, focus goes to min if empty, else to max if empty; with both filled focus is
     * left alone. Other options always focus the single price input.
     */
    private void requestFocus() {
        if (model.getSelected().getValue().getName().equals(getString(R.string.filter_range))) {
            if (TextUtils.isEmpty(model.getMinPrice().getValue())) {
                binding.editPriceMin.requestFocus();
            } else if (TextUtils.isEmpty(model.getMaxPrice().getValue())) {
                binding.editPriceMax.requestFocus();
            }
        } else {
            binding.editPrice.requestFocus();
        }
    }

    /**
     * Sends the filter-applied event with an empty parameter map, tagged with this class's simple
     * name.
     */
    public void fireAnalyticsFilterApplied() {
        HashMap<String, Object> params = new HashMap<>();
        Analytics.getInstance().sendEvent(FilterByPriceDialog.class.getSimpleName(), FILTER_APPLIED, params);
    }
}
