package co.lanritra.app.modules.cataloguedetails;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.CustomNestedScrollView;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ExtendedCurrency;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.OtherTagsAdapter;
import co.lanritra.app.Product;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.SelfProductTagsAdapter;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.SharePopupMenu;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Tag;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.ProductExtraDataEvent;
import co.lanritra.app.common.DateUtil;
import co.lanritra.app.common.FirebaseHelper;
import co.lanritra.app.common.KeyboardListener;
import co.lanritra.app.common.config.QsConfig;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.cataloguedetails.filter.price.FilterByPriceDialog;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkNotesFragment;
import co.lanritra.app.modules.cataloguelabel.EventObserver;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.tax.DialogAddTax;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchModel;
import co.lanritra.app.repository.network.productsearch.Filter;
import co.lanritra.app.repository.network.tax.TaxesListResponse;
import co.lanritra.app.repository.product.TaxManager;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.jdeferred.DoneCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class CatalogueDetailActivity extends BaseActivity implements CatalogueProductsFragment.EditModeChangedListener,
        OnProductActionsListener<Product>, ImageUploadTypeDialog.UploadTypeListener, CatalogueHeadlineDialog.DialogListener,
        DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener, BulkProductTagsDialog.DialogListener,
        AdapterView.OnItemClickListener, OnBulkProductMoreDataChange, ICatalogueSettingListener {

    CoordinatorLayout vContainerView;

    String currency;

    Catalogue mCatalogue;
    BulkNotesFragment bulkNotesFragment;
    BulkProductTagsDialog bulkProductTagsDialog;
    SelfProductTagsAdapter selfProductTagsAdapter;
    OtherTagsAdapter otherTagsAdapter;
    MenuItem catalogueLoading;

    String filterResultMessage;

    MutableLiveData<Boolean> catalogueLoaded;
    private FilterByPriceDialog filterByPriceDialog;
    String searchQuery;
    boolean filterApplied;
    CatalogueProductSearchModel catalogueProductSearchModel;
    WeakReference<SharePopupMenu> sharePopupMenu;
    SetArrayList<Tag> tagsList;
    SetArrayList<Tag> otherTagList;

    Boolean keyboardVisible;
    Call<Object> callPopulateCompanyMeta;
    CustomNestedScrollView nestedScrollBottomSheet;

    String catalogueId;
    CatalogueDetailViewModel model;
    LinearLayout vFakeTitleContainer;
    CatalogueProductsFragment vProductsFragment;
    Boolean fakeTitleContainerMarginSet;

    RelativeLayout vProductTags;
    LinearLayout vAddTags;
    TextView vTags;
    RecyclerView vOtherTagsRcView;
    LinearLayout vRootTagsLayout;

    @Override
    public void addTag(String tag) {
        ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle(String.format(getString(R.string.adding_tags),
                mCatalogue.selectedProductIds.size()));
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        progressDisplayer.setCancelable(false);
        progressDisplayer.show();

        // Copy the selection now, because the request runs asynchronously and the selection held
        // by the catalogue can change before it completes.
        List<String> productIds = new ArrayList<>(mCatalogue.getSelectedProductIds());
        // The tag is applied to the local catalogue before the server call, so the UI shows it at
        // once; the failure branch below removes it again.
        mCatalogue.addTag(tag, DateUtil.getInstance().getUnixTime());
        ProductManager.getInstance().addTag(mCatalogue.getId(), productIds, tag)
                .then(o -> {
                    if (isFinishing()) return;
                    getTagList()
                            .then(new DoneCallback<List<String>>() {
                                @Override
                                public void onDone(List<String> tags) {
                                    // The tag layout is rebuilt before the finishing check, so it
                                    // runs even while the activity is closing. Only the dialog
                                    // dismissal and the list refresh are skipped.
                                    initTagsLayout(tags);
                                    if (isFinishing()) {
                                        return;
                                    }
                                    progressDisplayer.dismiss();
                                    vProductsFragment.refreshView();
                                }
                            });
                })
                .fail(failException -> {
                    // Roll back the optimistic local tag. This runs even when the activity is
                    // finishing, so the catalogue never keeps a tag the server rejected.
                    mCatalogue.removeTag(tag);
                    if (isFinishing()) {
                        Utility.showToast(getString(R.string.failed_to_set_tags));
                        return;
                    }

                    progressDisplayer.dismiss();
                    vProductsFragment.refreshView();
                    Utility.showSnackbarToast(vContainerView, getString(R.string.failed_to_set_tags),
                            getResources().getColor(R.color.alert_red));
        });
    }

    @Override
    public void deleteTag(String tag) {
        ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle(String.format(getString(R.string.deleting_tags),
                mCatalogue.selectedProductIds.size()));
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        progressDisplayer.setCancelable(false);
        progressDisplayer.show();

        // Unlike addTag, nothing changes locally before the request, so a failure has no local
        // state to undo.
        List<String> productIds = new ArrayList<>(mCatalogue.getSelectedProductIds());
        ProductManager.getInstance().deleteTagFromProducts(mCatalogue.getId(), productIds, tag)
                .then(o -> {
                    if (isFinishing()) return;
                    getTagList()
                            .then(new DoneCallback<List<String>>() {
                                @Override
                                public void onDone(List<String> tags) {
                                    initTagsLayout(tags);
                                    if (isFinishing()) {
                                        return;
                                    }
                                    progressDisplayer.dismiss();
                                    vProductsFragment.refreshView();
                                }
                            });

                })
                .fail(failException -> {
                    if (isFinishing()) {
                        return;
                    }

                    progressDisplayer.dismiss();
                    vProductsFragment.refreshView();
                    Utility.showSnackbarToast(vContainerView, getString(R.string.failed_to_delete_tags),
                            getResources().getColor(R.color.alert_red));
        });
    }

    /**
     * Split the catalogue's tags into those in the given list (tagsList) and all the rest
     * (otherTagList). Names in the list that the catalogue does not know are dropped.
     */
    final void initTagsLayout(List<String> tags) {
        tagsList = new SetArrayList<>();
        SetArrayList<Tag> catalogueTags = mCatalogue.getCatalogueTagsList();
        for (String tag : tags) {
            Tag foundTag = catalogueTags.get(tag);
            if (foundTag != null) {
                tagsList.add(foundTag.getTitle(), foundTag);
            }
        }

        otherTagList = new SetArrayList<>();
        for (Tag tag : catalogueTags) {
            if (!tags.contains(tag.getTitle())) {
                otherTagList.add(tag.getTitle(), tag);
            }
        }

        // The adapter is created once and reused. Later calls only swap in the new list.
        if (otherTagsAdapter == null) {
            otherTagsAdapter = new OtherTagsAdapter(this, otherTagList, this);
        }

        otherTagsAdapter.setTagsList(otherTagList);
        selfProductTagsAdapter.setTagsList(tagsList);
        updateUI();
    }

    /**
     * Async variant: the lists are filled when getTagList resolves. Unlike the overload above, it
     * does not call updateUI.
     */
    public void initTagsLayout() {
        // tagsList is reset right away, so it reads as empty until the callback fills it.
        tagsList = new SetArrayList<>();
        getTagList()
                .then(new DoneCallback<List<String>>() {
                    @Override
                    public void onDone(List<String> tags) {
                        SetArrayList<Tag> catalogueTagsList = mCatalogue.getCatalogueTagsList();
                        for (String tag : tags) {
                            Tag foundTag = catalogueTagsList.get(tag);
                            if (foundTag != null) {
                                tagsList.add(foundTag.getTitle(), foundTag);
                            }
                        }

                        otherTagList = new SetArrayList<>();
                        for (Tag tag : catalogueTagsList) {
                            if (!tags.contains(tag.getTitle())) {
                                otherTagList.add(tag.getTitle(), tag);
                            }
                        }

                        if (otherTagsAdapter == null) {
                            otherTagsAdapter = new OtherTagsAdapter(CatalogueDetailActivity.this, otherTagList, CatalogueDetailActivity.this);
                        }

                        otherTagsAdapter.setTagsList(otherTagList);
                        selfProductTagsAdapter.setTagsList(tagsList);
                    }
                });
    }

    private void updateUI() {
        if (Utility.enableProductTags()) {
            vRootTagsLayout.setVisibility(View.VISIBLE);
            // Null or empty counts as no tags, so the "add tags" entry shows instead of the tag
            // list.
            if (tagsList == null || tagsList.size() == 0) {
                vProductTags.setVisibility(View.GONE);
                vAddTags.setVisibility(View.VISIBLE);
                vTags.setText(getString(R.string.tags));
            } else {
                vProductTags.setVisibility(View.VISIBLE);
                vAddTags.setVisibility(View.GONE);
                selfProductTagsAdapter.setTagsList(tagsList);
                vTags.setText(String.format(getString(R.string.tags_selected_value), tagsList.size()));
            }

            // otherTagList must already be set before this line, which means initTagsLayout has
            // run.
            if (otherTagList.size() == 0) {
                vOtherTagsRcView.setVisibility(View.GONE);
            } else {
                vOtherTagsRcView.setVisibility(View.VISIBLE);
            }

            if (vProductsFragment != null) {
                vProductsFragment.refreshView();
            }
        } else {
            // With tags disabled, an open bulk tag dialog is closed too, so it cannot act on a
            // hidden section.
            vRootTagsLayout.setVisibility(View.GONE);
            if (bulkProductTagsDialog != null) {
                bulkProductTagsDialog.dismiss();
            }
        }
    }

    public View getRootView() {
        return vContainerView;
    }

    private void filterClicked() {
        filterByPriceDialog = FilterByPriceDialog.newInstance(catalogueId);
        filterByPriceDialog.show(getSupportFragmentManager(), "filter_price_dialog");
    }

    public void applyFilter(CatalogueProductSearchModel searchModel) {
        catalogueProductSearchModel = searchModel;
        model.setCatalogueProductSearchModel(searchModel);
        filterApplied = true;
        prepareFilterMessage();
        doSearch();
    }

    private void prepareFilterMessage() {
        // The currency symbol is resolved once and then cached. It falls back to "$" when there is
        // no default currency or its code is empty.
        if (TextUtils.isEmpty(currency)) {
            if (Utility.getDefaultCurrency() != null && !TextUtils.isEmpty(Utility.getDefaultCurrency().getCurrencyCode())) {
                currency = ExtendedCurrency.getCurrencyByQuery(Utility.getDefaultCurrency().getCurrencyCode()).getSymbol();
            } else {
                currency = "$";
            }
        }

        // A format string whose %s is filled in later by callers of getFilterMessage.
        filterResultMessage = "Found %s ";

    }

    public String getFilterMessage() {
        return filterResultMessage;
    }

    /**
     * Resets filter state. A server search is still needed when stock, tag or text filters remain;
     * otherwise the fragment just shows all data again.
     */
    public void clearFilter() {
        filterApplied = false;
        model.clearSelectedFilters();
        model.getDynamicFilters().clear();
        // Ensure a search model exists, so the getFilter() calls below cannot hit a null model.
        if (catalogueProductSearchModel == null) {
            catalogueProductSearchModel = new CatalogueProductSearchModel(catalogueId);
            model.setCatalogueProductSearchModel(catalogueProductSearchModel);
        }
        if (catalogueProductSearchModel.getFilter().getInStock() != null || catalogueProductSearchModel.getFilter().getOutOfStock() != null
                || catalogueProductSearchModel.getFilter().getTags().size() > 0 || !TextUtils.isEmpty(searchQuery)) {
            // Only custom-field and variant filters are cleared here. Stock, tag and query
            // criteria stay in the search that follows.
            catalogueProductSearchModel.getFilter().getCustomFields().clear();
            catalogueProductSearchModel.getFilter().getVariants().clear();
            doSearch();
        } else {
            // Nothing else is filtering, so the whole filter is replaced and the list is reset
            // locally without a search.
            catalogueProductSearchModel.setFilter(new Filter());
            vProductsFragment.searchShowAllData();
        }
    }

    public boolean getFilterApplied() {
        return filterApplied;
    }

    public void saveSharePopupMenuInstance(SharePopupMenu sharePopupMenu) {
        // Held weakly, so this activity does not keep the popup alive after it is dismissed.
        this.sharePopupMenu = new WeakReference<>(sharePopupMenu);
        if (vOtherTagsRcView != null) {
            // Assumes otherTagList is already initialised once the tag views exist.
            if (otherTagList.size() == 0) {
                vOtherTagsRcView.setVisibility(View.GONE);
            } else {
                vOtherTagsRcView.setVisibility(View.VISIBLE);
            }
        }
        if (vProductsFragment != null) {
            vProductsFragment.refreshView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int listPosition, long id) {
        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_TAGS)) {
            // Guard against a position past the end of the list, for example after the list shrank
            // between render and click.
            if (otherTagList != null && otherTagList.size() > listPosition) {
                Tag tag = otherTagList.get(listPosition);
                addTag(tag.getTitle());
                HashMap<String, Object> map = new HashMap<>();
                map.put("tagTitle", tag.getTitle());
                map.put("source", "recyclerview_item");
                map.put("catalogueId", mCatalogue.getId());
                map.put("total_product_count", mCatalogue.selectedProductIds.size());
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "bulk_product_tag_added", map);
            }
        } else {
            // Without the PRODUCT_TAGS feature, a click shows the upgrade dialog instead of adding
            // a tag.
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRODUCT_TAGS).show(getFragmentManager(), "");
        }
    }

    /**
     * Throttled call. It runs only when at least hrsDiff time units have passed since the last
     * recorded call.
     */
    public void callCompanyPopulateMeta() {
        Long currentTimeStamp = Utility.getCurrentTime();
        Long lastCompanyPopulateMetaCall = SharedPreferencesHelper.getInstance().getPopulateCompanyMetaCallTime();
        Long diff = currentTimeStamp - lastCompanyPopulateMetaCall;

        Long hrsDiff = QsConfig.getInstance().getCompanyMetaLiveTime().getValue();
        // Default interval when the config has no value. With diff at 4000 and the default 3600,
        // the call goes ahead.
        if (hrsDiff == null) hrsDiff = (long) 3600;

        if (diff >= hrsDiff) {
            FirebaseHelper.getToken()
                    .then(token -> {
                        callPopulateCompanyMeta = App.getInstance().getQsApiRepository().populateCompanyMeta(token, "android", 518);
                        callPopulateCompanyMeta.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                // The user data is refreshed only while the activity is still
                                // alive. Failures are only logged.
                                if (!isFinishing()) {
                                    model.getUserData();
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                Timber.e(t.getMessage());
                            }
                        });
                    }).fail(Timber::e);
        }
    }

    /**
     * The title container widens its margins by 100 on each side while loading and takes them back
     * when loaded.
     */
    private void setUpCatalogueLoadedListener() {
        catalogueLoaded.observe(CatalogueDetailActivity.this, isLoaded -> {
            // Skipped until the menu item exists or while the value is null, so no margin change
            // happens before then.
            if (catalogueLoading == null || isLoaded == null) {
                return;
            }
            if (vFakeTitleContainer != null) {
                CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) vFakeTitleContainer.getLayoutParams();
                if (isLoaded) {
                    // The flag makes the margin change happen only once per state, so repeated
                    // emissions of the same value do not stack the shift.
                    if (fakeTitleContainerMarginSet) {
                        fakeTitleContainerMarginSet = false;
                        params.leftMargin -= 100;
                        params.rightMargin -= 100;
                    }
                } else {
                    if (!fakeTitleContainerMarginSet) {
                        fakeTitleContainerMarginSet = true;
                        params.leftMargin += 100;
                        params.rightMargin += 100;
                    }
                }

                vFakeTitleContainer.setLayoutParams(params);
            }

            catalogueLoading.setVisible(!isLoaded);
        });
    }

    public void setKeyboardListener() {
        vContainerView.getViewTreeObserver().addOnGlobalLayoutListener(KeyboardListener.setKeyboardLayoutListener(this, vContainerView.getRootView(), new KeyboardListener.OnKeyboardListener() {
            @Override
            public void onKeyboardVisible() {
                // The field and the view model are both updated, so the two stay in step.
                keyboardVisible = true;
                model.setKeyboardOpen(true);
            }

            @Override
            public void onKeyboardGone() {
                model.setKeyboardOpen(false);
                keyboardVisible = false;
            }
        }));
    }

    private void nestedBottomSheetScrollUp() {
        // fullScroll jumps focus to the top. smoothScrollTo then also settles the scroll offset at
        // 0.
        nestedScrollBottomSheet.fullScroll(View.FOCUS_UP);
        nestedScrollBottomSheet.smoothScrollTo(0, 0);
    }

    @Override
    public void savePrivateNotes(String text) {
        ProductExtraDataEvent.savePrivateNotesEvent(CatalogueDetailActivity.class.getSimpleName(), mCatalogue, text);
        ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle(String.format(getString(R.string.setting_private_notes), mCatalogue.selectedProductIds.size()));
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        // This dialog stays cancelable, unlike the tag dialogs. No failure handler is attached, so
        // on error the dialog is not dismissed here.
        progressDisplayer.show();

        mCatalogue.setBulkProductExtraData(Catalogue.FieldType.PRIVATE_NOTES, text)
                .then(o -> {
                    if (isFinishing()) return;

                    progressDisplayer.dismiss();
                    Utility.showSnackbarToast(vContainerView, getString(R.string.private_notes_saved),
                            getResources().getColor(R.color.dark_primary));
                    // The fragment is optional. Its notes input is reset only when it is attached.
                    if (bulkNotesFragment != null)
                        bulkNotesFragment.resetPrivateNotes();
                });
    }

    @Override
    public void saveSupplierDetails(String text) {
        ProductExtraDataEvent.saveSupplierDetailsEvent(CatalogueDetailActivity.class.getSimpleName(), mCatalogue);
        ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle(String.format(getString(R.string.setting_supplier_info), mCatalogue.selectedProductIds.size()));
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        progressDisplayer.show();

        mCatalogue.setBulkProductExtraData(Catalogue.FieldType.SUPPLIER_DETAILS, text)
                .then(o -> {
                    if (isFinishing()) return;

                    progressDisplayer.dismiss();
                    Utility.showSnackbarToast(vContainerView, getString(R.string.supplier_info_saved),
                            getResources().getColor(R.color.dark_primary));
                    if (bulkNotesFragment != null)
                        bulkNotesFragment.resetSupplierDetails();
                });
    }

    @Override
    public void bulkRemoveTax() {
        // A null catalogue means there is no selection to act on.
        if (mCatalogue == null) {
            return;
        }

        ProductExtraDataEvent.bulkTaxRemoved(CatalogueDetailActivity.class.getSimpleName(), mCatalogue);
        ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle(String.format(getString(R.string.removing_tax_from_products), mCatalogue.selectedProductIds.size()));
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        progressDisplayer.show();

        // The selection is not copied here, so updatedEntities.size() in the toast reflects the
        // list at completion time.
        List<String> updatedEntities = mCatalogue.getSelectedProductIds();
        String catalogueId = mCatalogue.getId();
        TaxManager.getInstance().removeProductsTax(updatedEntities)
                .then(__ -> {
                    // The per-catalogue tax count cache is cleared even when the activity is
                    // finishing, so later screens recount.
                    TaxManager.getInstance().clearCatalogueProductTaxCountCache(catalogueId);
                    if (!isFinishing()) {
                        Utility.showToast(getString(R.string.removed_tax_from_the_products, updatedEntities.size()));
                        progressDisplayer.dismiss();
                    }
                })
                .fail(e -> {
                    if (!isFinishing()) {
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                        progressDisplayer.dismiss();
                    }
                });
    }

    @Override
    public void bulkAddTax() {
        if (mCatalogue == null) {
            return;
        }

        // This reports the same analytics event as bulkRemoveTax.
        ProductExtraDataEvent.bulkTaxRemoved(CatalogueDetailActivity.class.getSimpleName(), mCatalogue);

        ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
        progressDisplayer.setTitle("");
        progressDisplayer.setMessage(getString(R.string.just_a_moment));
        progressDisplayer.show();

        List<String> updatedEntities = mCatalogue.getSelectedProductIds();
        // Observed with this activity as the owner. EventObserver wraps the handler for each
        // emitted resource.
        TaxManager.getInstance().getTaxList(true)
                .observe(this, new EventObserver<>(resource -> {
                    if (resource != null && resource.getStatus() != null) {
                        switch (resource.getStatus()) {
                            case SUCCESS:
                                // The cast assumes that a SUCCESS resource always carries a
                                // TaxesListResponse.
                                if (((TaxesListResponse) resource.getData()).getTaxes().size() > 0) {
                                    if (!isFinishing()) {
                                        progressDisplayer.dismiss();
                                        showTaxListPopup(updatedEntities);
                                    }
                                } else {
                                    // The check is on getFragmentManager, but the dialog is shown
                                    // with getSupportFragmentManager.
                                    if (!isFinishing() && getFragmentManager() != null) {
                                        progressDisplayer.dismiss();
                                        DialogAddTax.newInstance(new DialogAddTax.Listener() {
                                            @Override
                                            public void onTaxAdded(String taxName) {
                                                showTaxListPopup(updatedEntities);
                                            }
                                        }).show(getSupportFragmentManager(), null);
                                    }
                                }
                                break;
                            case ERROR:
                                if (!isFinishing()) {
                                    progressDisplayer.dismiss();
                                    Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                                }
                                break;
                        }
                    }
                    return null;
                }));
    }

}
