/*
 * Shows a dialog listing catalogues that can receive a set of products being copied, moved or
 * added, with a horizontal row of label chips that filters the list. Once the view exists, both
 * lists are set up, the label fetch starts, and page 1 of catalogues is requested with no label
 * filter; each response switches between the loading, empty and list views. Label taps update the
 * chip selection, may show an upgrade prompt, and re-request catalogues for the chosen labels,
 * which are kept in selectedLabelIds so later page loads reuse the same filter. Tapping a loader
 * row loads the next page, while tapping a catalogue checks the product plan limit (skipped in
 * move mode) and then asks for confirmation; accepting passes the catalogue to the callback and
 * closes the dialog.
 */
package co.lanritra.app.modules.cataloguedetails.cataloguelist;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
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
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.App;
import co.lanritra.app.Callback;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.cataloguelabels.CatalogueLabelEvent;
import co.lanritra.app.base.ViewModelFactory;
import co.lanritra.app.common.listeners.OnItemClickListener;
import co.lanritra.app.databinding.FragmentCatalogueListBinding;
import co.lanritra.app.models.catalogueLabel.CatalogueLabelModel;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.cataloguedetails.cataloguelist.adapter.PagingCatalogueListAdapter;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelProvider;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelRecyclerAdapter;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelViewModel;
import co.lanritra.app.modules.cataloguelabel.EventObserver;
import co.lanritra.app.modules.premium.DialogFeatureLimitReached;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.network.catalogue.CatalogueSearchModel;
import co.lanritra.app.widget.DividerItemDecorator;

import java.util.ArrayList;
import java.util.List;

public class CatalogueListDialog extends AppCompatDialogFragment implements View.OnClickListener, OnItemClickListener<CatalogueSearchModel> {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_CATALOGUE_ID = "CATALOGUE_ID";
    private static final String KEY_MODE = "MODE";
    /**
     * Labels of the current filter; replaced by a non-empty filter list or cleared for no filter,
     * and read by loadMoreCatalogues so paging keeps the same filter.
     */
    ArrayList<CatalogueLabelModel> selectedLabelIds = new ArrayList<>();

    private FragmentCatalogueListBinding binding;
    private CatalogueListViewModel viewModel;
    private CatalogueLabelRecyclerAdapter catalogueLabelRecyclerAdapter;
    private PagingCatalogueListAdapter pagingCatalogueListAdapter;
    private CatalogueLabelViewModel catalogueLabelViewModel;
    private Callback<CatalogueSearchModel> callback;
    private IOnClickDialogAction onClickListener;
    /**
     * Shared by reference with the paging adapter, so successful responses refill this same list
     * in place rather than assigning a new one.
     */
    private List<CatalogueSearchModel> catalogueSearchModelList = new ArrayList<>();

    private String catalogueId, mode;

    /**
     * Page sent by callGetCataloguesApi; nothing here changes it from 1, so every label change
     * asks for the first page.
     */
    private int page = 1;
    /**
     * Number of products being acted on; used in the plan-limit sum and in the confirmation title
     * and message.
     */
    private int totalProductSize;

    /**
     * Catalogue id and mode go into the arguments bundle, while the product count and dismiss
     * listener are set directly on the instance.
     */
    public static CatalogueListDialog newInstance(String catalogueId, String mode, int totalProductSize, IOnClickDialogAction listener) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATALOGUE_ID, catalogueId);
        bundle.putString(KEY_MODE, mode);

        CatalogueListDialog dialog = new CatalogueListDialog();
        dialog.setArguments(bundle);
        dialog.setTotalProductSize(totalProductSize);
        dialog.setOnClickListener(listener);
        return dialog;
    }

    private void setOnClickListener(IOnClickDialogAction listener) {
        this.onClickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catalogueId = getArguments().getString(KEY_CATALOGUE_ID);
            mode = getArguments().getString(KEY_MODE);
        }
        // Created here so the label view model exists before onViewCreated calls
        // handleCatalogueLabelViews.
        catalogueLabelViewModel = new ViewModelProvider(this, new ViewModelFactory()).get(CatalogueLabelViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_catalogue_list, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be assigned before callGetCataloguesApi runs at the end of this method.
        viewModel = ViewModelProviders.of(this).get(CatalogueListViewModel.class);

        binding.setListener(this);
        binding.recyclerCatalogueList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The adapter gets the shared list, this fragment as its item click listener, and the
        // mode.
        pagingCatalogueListAdapter = new PagingCatalogueListAdapter(binding.recyclerCatalogueList.getContext(), catalogueSearchModelList, this, mode);
        binding.recyclerCatalogueList.setAdapter(pagingCatalogueListAdapter);

        DividerItemDecorator itemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(binding.recyclerCatalogueList.getContext(),
                R.drawable.recycler_copy_to_catalogue_divider));

        binding.recyclerCatalogueList.addItemDecoration(itemDecorator);
        // Label chips are set up first, then the catalogues are requested with an empty label
        // list, meaning no filter.
        handleCatalogueLabelViews();
        callGetCataloguesApi(new ArrayList<>());
    }

    /**
     * Converts the labels to ids and observes a fresh result from the view model with this
     * fragment as lifecycle owner. LOADING shows the spinner and hides everything else; SUCCESS
     * hides the loading container and shows either the list or an empty message; any other status
     * only shows the retry button.
     */
    private void callGetCataloguesApi(ArrayList<CatalogueLabelModel> labelList) {
        ArrayList<String> catalogueLabelIds=CatalogueLabelProvider.INSTANCE.getCatalogueLabelIds(labelList);
                viewModel.getCatalogues(page, catalogueLabelIds, catalogueId).observe(this, resource -> {
                    if (resource.getStatus() == Resource.Status.LOADING) {
                        binding.linearLoadingContainer.setVisibility(View.VISIBLE);
                        binding.progress.setVisibility(View.VISIBLE);
                        binding.textLoading.setVisibility(View.VISIBLE);
                        binding.recyclerCatalogueList.setVisibility(View.GONE);
                        binding.textLabelFilterEmpty.setVisibility(View.GONE);
                        binding.textNoCatalogues.setVisibility(View.GONE);
                    } else if (resource.getStatus() == Resource.Status.SUCCESS) {
                        binding.linearLoadingContainer.setVisibility(View.GONE);
                        binding.recyclerCatalogueList.setVisibility(View.VISIBLE);

                        // A null body leaves the list as it was, with only the loading container
                        // hidden.
                        if (resource.getData().getBody() != null) {
                            if (resource.getData().getBody().size() == 0) {
                                // An empty result with no filter shows the general message; with a
                                // filter, the list is hidden and a label-specific message built
                                // from the chosen labels is shown instead.
                                if (labelList.isEmpty()){
                                    binding.textNoCatalogues.setVisibility(View.VISIBLE);
                                }else{
                                    binding.textNoCatalogues.setVisibility(View.GONE);
                                    binding.textLabelFilterEmpty.setVisibility(View.VISIBLE);
                                    binding.recyclerCatalogueList.setVisibility(View.GONE);
                                    String labelEmptyText= CatalogueLabelProvider.INSTANCE.getNoCatalogueText(labelList);
                                    binding.textLabelFilterEmpty.setText(labelEmptyText);
                                }

                            } else {
                                binding.textLabelFilterEmpty.setVisibility(View.GONE);
                                binding.recyclerCatalogueList.setVisibility(View.VISIBLE);
                                binding.textNoCatalogues.setVisibility(View.GONE);

                                // Clearing before addAll replaces the page rather than appending
                                // to it; the adapter is then told the whole data set changed.
                                catalogueSearchModelList.clear();
                                catalogueSearchModelList.addAll(resource.getData().getBody());
                                pagingCatalogueListAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (binding.linearLoadingContainer.getVisibility() == View.VISIBLE) {
                        binding.buttonRetry.setVisibility(View.VISIBLE);
                        binding.progress.setVisibility(View.GONE);
                        binding.textLoading.setVisibility(View.GONE);
                    }
                });

    }

    private void observeCatalogueLabelChanges() {
        // Each label emission is wrapped in EventObserver; the handler shows the chip row, hides
        // the filter-empty message and hands the labels to the adapter, returning null to satisfy
        // the handler's return type.
        catalogueLabelViewModel.getCatalogueLabels().observe(this, new EventObserver<>(labels -> {
            binding.recyclerCatalogueLabel.setVisibility(View.VISIBLE);
            binding.textLabelFilterEmpty.setVisibility(View.GONE);
            catalogueLabelRecyclerAdapter.setData(labels);
            return null;

        }));
    }


    /**
     * The observer is registered before fetchCatalogueLabelData is called, so the first label
     * result has a listener. Chip taps are forwarded with the tapped position and the adapter's
     * current list.
     */
    private void handleCatalogueLabelViews() {
        binding.recyclerCatalogueLabel.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        catalogueLabelRecyclerAdapter = new CatalogueLabelRecyclerAdapter(true,((position, catalogueLabelList) -> {
            handleCatalogueLabelRecyclerClick(position, catalogueLabelList);
            return null;
        }));
        binding.recyclerCatalogueLabel.setAdapter(catalogueLabelRecyclerAdapter);
        observeCatalogueLabelChanges();
        catalogueLabelViewModel.fetchCatalogueLabelData(this,true);
    }

    private void handleCatalogueLabelRecyclerClick(int position,   ArrayList<CatalogueLabelModel> catalogueLabelList) {

        // Tapping the first chip while it is already selected just drops the filter, with no plan
        // check and no change to the chips.
        if (position == 0 && catalogueLabelList.get(position).isSelected()) {
            filterListBasedOnLabelsSelected(null);
            return;
        }

        // Any other tap is gated on the plan allowing catalogue labels; otherwise the upgrade
        // dialog is shown and the chips are left unchanged.
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.CATALOGUE_LABELS)) {
            DialogUpgradeToPremium
                    .newInstance(PremiumFeatureName.CATALOGUE_LABELS)
                    .show(getActivity().getFragmentManager(), "");
            return;
        }


        // If the tapped chip is selected and the provider's check named for more than one
        // selection returns false, the selection is reset to the first chip and the filter is
        // dropped. Example: chips [first, A, B] with only A selected; tapping A resets to the
        // first chip.
        if (catalogueLabelList.get(position).isSelected() &&
                !CatalogueLabelProvider.INSTANCE.checkIfMoreThanOneItemSelected(position, catalogueLabelList)) {
            ArrayList<CatalogueLabelModel> catalogueLabelListNew = CatalogueLabelProvider.INSTANCE.setFirstElementAsSelected(catalogueLabelList);
            catalogueLabelRecyclerAdapter.setData(catalogueLabelListNew);
            filterListBasedOnLabelsSelected(null);
            return;
        }
        ArrayList<CatalogueLabelModel> updatedCatalogueLabelList = CatalogueLabelProvider.INSTANCE.getUpdatedCatalogueLabelListProductPage(position, catalogueLabelList);

        // This local shadows the field of the same name; the field is only updated through
        // filterListBasedOnLabelsSelected.
        ArrayList<CatalogueLabelModel> selectedLabelIds =CatalogueLabelProvider.INSTANCE.getTotalSelectedLabelIds(updatedCatalogueLabelList);
        // An analytics event records the host activity's simple class name and the selected labels
        // before the chips are refreshed.
        CatalogueLabelEvent.catalogueLabelFilter(getActivity().getClass().getSimpleName(),selectedLabelIds);
        catalogueLabelRecyclerAdapter.setData(updatedCatalogueLabelList);


        // A tap on the first chip clears the filter; any other position filters by every label
        // that is now selected.
        if (position == 0) {
            filterListBasedOnLabelsSelected(null);
        } else {
            filterListBasedOnLabelsSelected(selectedLabelIds);
        }
    }

    /**
     * Null or empty input means no filter: the stored list is cleared and catalogues are requested
     * without labels. Otherwise the given list becomes the stored filter and is requested.
     */
    private void filterListBasedOnLabelsSelected(ArrayList<CatalogueLabelModel> filterbyLabelIds) {
        if (filterbyLabelIds != null && !filterbyLabelIds.isEmpty()) {
            selectedLabelIds = filterbyLabelIds;
            callGetCataloguesApi(filterbyLabelIds);
        } else {
            selectedLabelIds.clear();
            callGetCataloguesApi(new ArrayList<>());
        }
    }

    /**
     * Each time the dialog starts, its window is set to 98% of the display width with wrapped
     * height and pinned to the top. Example: a 1080 px wide display gives 1058 px, since 1058.4 is
     * truncated by the int cast.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Point size = new Point();
        if (window != null) {
            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);
            int width = size.x;
            window.setLayout((int) (width * 0.98), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.TOP);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is told before the base class finishes dismissing.
        if (this.onClickListener != null) {
            this.onClickListener.onDismiss();
        }
        super.onDismiss(dialog);
    }


    /**
     * Retry restores the loading views, hides the button and asks for page 1 through
     * loadMoreCatalogues, so it attaches no new observer here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_retry:
                binding.linearLoadingContainer.setVisibility(View.VISIBLE);
                binding.progress.setVisibility(View.VISIBLE);
                binding.textLoading.setVisibility(View.VISIBLE);
                binding.buttonRetry.setVisibility(View.GONE);
                loadMoreCatalogues(1);
                break;
        }
    }

    @Override
    public void onClick(CatalogueSearchModel item) {
        // A loader row requests the page it carries; any other row starts the plan-limit check on
        // the company loaded asynchronously.
        if (item.getItemViewType() == PagingCatalogueListAdapter.ViewType.LOADER) loadMoreCatalogues(item.getNextPage());
        else {
            App.getSelfCompany().then(c -> {
                boolean hasLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.PRODUCTS.name());
                final int productLimit = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.PRODUCTS.name());
                int totalProductsInCompany = c.getProducts().keySet().size();

                // Move mode skips the limit. Otherwise the company's product count plus the
                // products being added must not exceed the plan count. Example: limit 100, 95
                // existing, 10 copied gives 105 > 100, so the limit dialog is shown instead of the
                // confirmation.
                if (!mode.equalsIgnoreCase("move_to")
                        && hasLimit && ((totalProductsInCompany + totalProductSize) > productLimit)) {
                    DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.PRODUCTS, productLimit)
                            .show(getActivity().getFragmentManager(), null);
                } else {
                    showSelectedProductCatalogueDialog(item, mode);

                }
            });
        }
    }

    private void setTotalProductSize(int totalProductSize) {
        this.totalProductSize = totalProductSize;
    }

    /**
     * Uses the stored filter labels so extra pages match the list already shown.
     */
    public void loadMoreCatalogues(int page) {
        ArrayList<String> catalogueLabelIds=CatalogueLabelProvider.INSTANCE.getCatalogueLabelIds(selectedLabelIds);
        viewModel.loadMore(page,catalogueLabelIds, catalogueId, false);
    }

    /**
     * Builds the title and message from the mode. copy_to switches between singular and n-product
     * strings when the count is above 1; move_to picks plural resources by count; any other mode
     * uses the generic add strings. The mode is set on the chosen catalogue before it reaches the
     * callback.
     */
    private void showSelectedProductCatalogueDialog(CatalogueSearchModel
                                                            catalogueSearchModel, String mode) {
        String title, message;
        if (mode.equalsIgnoreCase("copy_to")) {
            title = totalProductSize > 1 ? String.format(getString(R.string.copy_n_products), totalProductSize)
                    : getString(R.string.copy_one_product);

            message = totalProductSize > 1 ? String.format(getString(R.string.are_you_sure_you_want_to_copy_n_products),
                    totalProductSize, catalogueSearchModel.getTitle()) :
                    String.format(getString(R.string.are_you_sure_you_want_to_copy_one_product),
                            totalProductSize, catalogueSearchModel.getTitle());
        } else if (mode.equalsIgnoreCase("move_to")) {
            Resources resources = getResources();
            title = resources.getQuantityString(R.plurals.move_products, totalProductSize, totalProductSize);
            message = resources.getQuantityString(R.plurals.move_products_confirmation,totalProductSize,
                    totalProductSize, catalogueSearchModel.getTitle());
        } else {
            title = getString(R.string.add_products_to_catalogue);
            message = getString(R.string.are_you_sure_you_want_to_add_products_to_catalogue,
                    catalogueSearchModel.getTitle());
        }
        catalogueSearchModel.setMode(mode);
        Utility.showAlertDialog(getActivity(), "", title, message,
                getString(R.string.yes), getString(R.string.cancel), new Utility.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClicked(String positiveBtnText, DialogInterface dialog, int which) {
                        callback.done(catalogueSearchModel);
                        dialog.dismiss();
                        CatalogueListDialog.this.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(String negativeBtnText, DialogInterface dialog, int which) {
                        // Cancel closes only the alert, so the user can pick another catalogue.
                        dialog.dismiss();
                    }
                });


    }

    /**
     * Receives the confirmed catalogue, already marked with the mode.
     */
    public void setCallback(Callback<CatalogueSearchModel> callback) {
        this.callback = callback;
    }

    /**
     * Hook notified from onDismiss whenever this dialog is dismissed.
     */
    public interface IOnClickDialogAction {
        void onDismiss();
    }
}
