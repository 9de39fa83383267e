package co.lanritra.app.modules.cataloguedetails;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.CatalogueProductsAdapter;
import co.lanritra.app.Company;
import co.lanritra.app.DataManager;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.PhoneShareDialog;
import co.lanritra.app.Product;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.R;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.ShareUtility;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.OnOneOffClickListener;
import co.lanritra.app.common.config.paid.PaidCompaniesConfig;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.modules.premium.DialogFeatureLimitReached;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.featuresacess.FeaturesAccessManager;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchModel;
import co.lanritra.app.repository.network.productsearch.CatalogueProductSearchResultModel;
import co.lanritra.app.repository.network.productsearch.Filter;
import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView;
import io.codetail.widget.RevealFrameLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import net.yazeed44.imagepicker.model.ImageEntry;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.android.AndroidDoneCallback;
import org.jdeferred.android.AndroidExecutionScope;

import timber.log.Timber;

public class CatalogueDetailActivity extends BaseActivity implements CatalogueProductsFragment.EditModeChangedListener, OnProductActionsListener<Product>,
        ImageUploadTypeDialog.UploadTypeListener, CatalogueHeadlineDialog.DialogListener,
        DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener,
        BulkProductTagsDialog.DialogListener, AdapterView.OnItemClickListener,
        OnBulkProductMoreDataChange, ICatalogueSettingListener {

    CoordinatorLayout vContainerView;
    CatalogueProductsFragment vProductsFragment;
    RevealFrameLayout openGalleryRevealFrameLayout;
    CardView createCatalogueCardView;
    SearchView searchLayout;
    HorizontalScrollView horizontalScrollView;

    CatalogueDetailActivity self;
    Catalogue mCatalogue;
    boolean searchMode;
    Menu createCatalogueMenu;
    String searchQuery;
    boolean productDeleted;
    SearchView searchView;
    boolean filterApplied;
    String catalogueId;
    String oldCatalogueTitle;
    MenuItem menuItemSearch;
    MenuItem menuPriceFilter;
    LiveData<Boolean> isNewCatalogue;
    CatalogueDetailViewModel model;
    CatalogueProductSearchModel catalogueProductSearchModel;
    boolean showSearch;
    Timer t;
    ShareUtility.ShareOn shareOn;
    Disposable searchDisposable;
    int dx;

    @Override
    public void onProductReordered(Product product) {
        if (product != null) {
            mCatalogue.save().then(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    // The save callback is moved to the main thread before the snackbar is shown,
                    // because the callback's thread is not fixed here.
                    App.mainHander.post(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showSnackbarToast((CoordinatorLayout) vProductsFragment.getView(), getString(R.string.catalogue_saved), getResources().getColor(R.color.dark_primary));
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Temporary files are removed before the activity is torn down.
        DataManager.cleanTempFiles();
        super.onDestroy();
    }

    @Override
    public void createMultipleProducts(ArrayList<ImageEntry> selectedImages) {
        if (vProductsFragment != null) {
            vProductsFragment.createMultipleProducts(selectedImages);
        }
    }

    @Override
    public void createSingleProduct(ArrayList<ImageEntry> selectedImages) {
        if (vProductsFragment != null) {
            vProductsFragment.createSingleProduct(selectedImages);
        }
    }

    public void showOnboardingToOpenGallery() {
        if (vProductsFragment != null) {
            vProductsFragment.hideItemChooser();
        }
        openGalleryRevealFrameLayout.setAlpha(0f);
        openGalleryRevealFrameLayout.setVisibility(View.VISIBLE);
        // The overlay and the card both fade in after a 500 ms delay, so the onboarding starts at
        // the same moment for both.
        openGalleryRevealFrameLayout.animate().alpha(1f).setDuration(1000).setStartDelay(500).start();
        setStatusBarColor(getResources().getColor(R.color.overlay_status_bar_color));

        createCatalogueCardView.setAlpha(0);
        createCatalogueCardView.setTranslationY(App.dpToPx(300));
        createCatalogueCardView.setVisibility(View.VISIBLE);
        createCatalogueCardView.animate().translationY(0).setInterpolator(Utility.getCustomInterpolator()).setStartDelay(500).setDuration(800).start();
        createCatalogueCardView.animate().alpha(1).setStartDelay(500).setDuration(800).start();
        // OnOneOffClickListener is used so that quick repeated taps cannot open the gallery more
        // than once.
        createCatalogueCardView.setOnClickListener(new OnOneOffClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (vProductsFragment == null) return;
                // The sample-images flag is reset before the gallery opens, so the sample-upload
                // dialog can be shown again.
                vProductsFragment.uploadSampleImagesDialogShown = false;
                HashMap<String, Object> props = new HashMap<>();
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(),
                        "open_gallery_onboarding_button_clicked", props);
                vProductsFragment.openPhoneGallery();
            }
        });
        startHorizontalScroll();
    }

    private void startHorizontalScroll() {
        horizontalScrollView.getWidth();
        if(createCatalogueCardView.getVisibility() == View.VISIBLE){
            // Scrolls the strip one pixel per tick and restarts itself when the timer runs out
            CountDownTimer timer = new CountDownTimer(60000, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    dx++;
                    horizontalScrollView.scrollTo(dx, 0);
                }

                @Override
                public void onFinish() {
                    dx = 0;
                    start();
                }
            };
            timer.start();
        }
    }

    public void hideOpenGalleryRevealLayout() {
        if (openGalleryRevealFrameLayout != null) {
            if (openGalleryRevealFrameLayout.getVisibility() == View.VISIBLE) {
                openGalleryRevealFrameLayout.setVisibility(View.GONE);
            }
        }
        resetStatusBarColor();
    }

    @Override
    public void onSaveClicked(String catalogueHeadline) {
        if (mCatalogue != null) {
            final String previousHeadline = mCatalogue.getDescription();
            // The previous headline is captured first because the failure callback needs it to
            // roll back this optimistic update.
            mCatalogue.setDescription(catalogueHeadline);
            refreshRecyclerView();
            CatalogueManager catalogueManager = CatalogueManager.getInstance();
            catalogueManager.upsertCatalogueHeadline(mCatalogue.getId(), catalogueHeadline)
                    .then(result -> {
                        if(isFinishing()) return;
                        Utility.showSnackbarToast(vContainerView, getString(R.string.headline_saved), getResources().getColor(R.color.dark_primary));
                    })
                    .fail(err -> {
                        // The headline is set locally before the server call so the list shows it
                        // at once; on failure the earlier value is restored before the isFinishing
                        // check, so the in-memory catalogue is reverted even when the screen is
                        // closing.
                        mCatalogue.setDescription(previousHeadline);
                        if(isFinishing()) return;
                        refreshRecyclerView();
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                    });
        }
        Utility.hideKeyboard(this);
    }

    public void createSelectedProductCatalogue(boolean isDuplicate) {
        // Search state is cleared only for a new catalogue built from a selection; a duplicate
        // keeps the current search.
        if (!isDuplicate) removeSearchModeForNewCatalogue();
        oldCatalogueTitle = "";
        final SetArrayList<String> products = new SetArrayList<>();
        // Duplicating copies every product in the catalogue; otherwise only the selected products
        // are copied. SetArrayList is used for both cases.
        if (isDuplicate) products.addAll(mCatalogue.getProductIds());
        else  products.addAll(mCatalogue.selectedProductIds);

        // Editing is stopped before the asynchronous company lookup, so the selection is no longer
        // being edited while the new catalogue is built.
        if (mCatalogue!= null) mCatalogue.stopEditing();
        App.getSelfCompany().then(new AndroidDoneCallback<Company>() {
            @Override
            public void onDone(Company result) {
                boolean hasCatalogueLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.CATALOGUES.name());
                int catalogueCountLimit = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.CATALOGUES.name());
                int totalCatalogueCount = result.getCatalogues().keySet().size();
                boolean hasProductLimit = FeaturesAccessManager.getInstance().hasLimit(CurrentPlanModel.FEATURES.PRODUCTS.name());
                int productsCountLimit = FeaturesAccessManager.getInstance().getCount(CurrentPlanModel.FEATURES.PRODUCTS.name());
                int totalProductsCount = result.getProducts().keySet().size();

                // The checks run in order. First the catalogue count is checked, then the current
                // product count, then whether copying the products would go over the product
                // limit. For example, with a limit of 100 products, 95 existing and 10 selected,
                // the third check fails because 105 > 100, and a dialog is shown instead of
                // creating the catalogue.
                if (hasCatalogueLimit && totalCatalogueCount >= catalogueCountLimit) {
                    if (getFragmentManager() != null)
                        DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.CATALOGUES, catalogueCountLimit)
                                .show(getFragmentManager(), null);
                } else if (hasProductLimit && totalProductsCount >= productsCountLimit) {
                    if (getFragmentManager() != null)
                        DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.PRODUCTS, productsCountLimit)
                                .show(getFragmentManager(), null);
                } else if (hasProductLimit && totalProductsCount + products.size() > productsCountLimit) {
                    DialogFeatureLimitReached.newInstance(DialogFeatureLimitReached.FEATURE.PRODUCTS, productsCountLimit)
                            .show(getFragmentManager(), null);
                } else {
                    createCatalogueWithExistingProducts(result, products, getString(isDuplicate ? R.string.duplicating_catalog : R.string.creating_catalogue), isDuplicate);
                }
            }

            // The callback runs on the UI thread because it may show dialogs or a progress view.
            @Override
            public AndroidExecutionScope getExecutionScope() {
                return AndroidExecutionScope.UI;
            }
        });
    }

    private void createCatalogueWithExistingProducts(Company company, ArrayList<String> selectedProduct, String message, boolean isDuplicate) {
        ProgressDisplayer progressDisplayer = showProgressDisplayer(message);
        // The progress view cannot be cancelled, so the user waits until the duplication either
        // succeeds or fails.
        progressDisplayer.setCancelable(false);
        progressDisplayer.show();
        Catalogue catalogue = Catalogue.pureNewInstance();

        CatalogueManager catalogueManager = CatalogueManager.getInstance();
        // The products are copied into a catalogue id that has just been generated, and the
        // catalogue is then reloaded under that id. The progress view is dismissed only after the
        // reload calls back.
        catalogueManager.duplicateProducts(catalogue.getId(), selectedProduct, true)
                .then(result -> {
                    if (isFinishing()) return;
                    // The timer field is cancelled before switching to the new catalogue.
                    if (t != null) t.cancel();
                    reinitializeCatalogue(catalogue.getId(), new Callback<Catalogue>() {
                        @Override
                        public void onDone(Catalogue result) {
                            if (progressDisplayer != null) progressDisplayer.dismiss();
                        }
                    });
                })
                .fail(error -> {
                    Utility.showToast(error.getMessage());
                    if(isFinishing()) return;
                    progressDisplayer.dismiss();
                });
    }
    final void removeSearchModeForNewCatalogue() {
        searchQuery = "";
        searchMode = false;
        filterApplied = false;
        // A fresh search model with an empty filter replaces the old one, so no earlier query or
        // tag carries over into the new catalogue.
        catalogueProductSearchModel = new CatalogueProductSearchModel(catalogueId);
        model.setCatalogueProductSearchModel(catalogueProductSearchModel);
        catalogueProductSearchModel.setFilter(new Filter());
    }

    @Override
    public void onShareClicked(boolean showPrice, boolean showDescription, boolean includeCompanyDetails, int imagesToShare, int imageDimension, boolean saveAndShare, String modifiedCompanyName) {
        List<Product> list = new ArrayList<>();
        // The share list follows the order of selectedProductIds, and each id is looked up in the
        // current catalogue.
        for (String productId : mCatalogue.selectedProductIds) {
            Product product = mCatalogue.getProductForId(productId);
            list.add(product);
        }
        ShareUtility.shareSelectedProducts(list, self, showPrice, showDescription, includeCompanyDetails, imagesToShare, imageDimension, shareOn, saveAndShare, modifiedCompanyName);
    }

    @Override
    public void onAppChosen(ShareUtility.ShareOn shareOn) {
        this.shareOn = shareOn;
        // Sharing to a phone number first asks for the number and stores it with its country code.
        // Only after that does the share dialog open; other targets open the share dialog
        // directly.
        if (shareOn == ShareUtility.ShareOn.PhoneNo) {
            PhoneShareDialog phoneShareDialog = PhoneShareDialog.newInstance();
            phoneShareDialog.setListener((countryCode, phoneNumber, shareOn1) -> {
                ShareUtility.phoneNo = countryCode + phoneNumber;
                DialogProductShare.newInstance((mCatalogue)).show(getSupportFragmentManager(), CatalogueDetailActivity.class.getSimpleName());

                Analytics.getInstance().sendEvent(ShareUtility.class.getSimpleName(),
                        "share_direct_button_clicked", new HashMap<String, Object>() {{
                            // A null share target is logged as an empty string so that the event
                            // property is never null.
                            put("company_type", shareOn1 != null ? shareOn1 : "");
                        }});
            });
            phoneShareDialog.show(getSupportFragmentManager(), CatalogueDetailActivity.class.getSimpleName());
        }
        else DialogProductShare.newInstance((mCatalogue)).show(getSupportFragmentManager(), CatalogueDetailActivity.class.getSimpleName());
    }

    private void setSearchExpandListener() {
        if (menuItemSearch == null) return;
        // The search view is inflated only once and reused each time the menu is rebuilt.
        if (searchLayout == null) searchLayout = (SearchView) getLayoutInflater().inflate(R.layout.menu_search, null);
        menuItemSearch.setActionView(searchLayout);
        searchView = (SearchView) menuItemSearch.getActionView();
        searchView.setQueryHint(getString(R.string.search_products));

        menuItemSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                vProductsFragment.setVisibilityItemChooserContainer(View.GONE);
                menuPriceFilter.setVisible(true);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Leaving search resets the list to normal mode only when nothing is selected, so
                // a selection made during search survives the collapse.
                if (mCatalogue != null && mCatalogue.selectedProductIds.size() == 0) {
                    vProductsFragment.setAdapterMode(CatalogueProductsAdapter.Mode.NORMAL.getValue(), false);
                    vProductsFragment.setAllData();
                    vProductsFragment.setVisibilityItemChooserContainer(View.VISIBLE);
                    searchQuery = null;
                }
                setActionBarViews();

                if (searchMode) {
                    searchMode = false;
                    clearFilter();
                    vProductsFragment.stopEditing();
                }
                menuPriceFilter.setVisible(false);
                // A search model is created if none exists, so the view model always has one to
                // store the current query in.
                if (catalogueProductSearchModel == null) {
                    catalogueProductSearchModel = new CatalogueProductSearchModel(catalogueId);
                }
                model.setCatalogueProductSearchModel(catalogueProductSearchModel);
                model.getCatalogueProductSearchModel().setSearch(searchQuery);
                return true;
            }
        });
    }

    private void searchEditModeOpen() {
        createCatalogueMenu.findItem(R.id.save_catalogue).setVisible(false);
        searchView = (SearchView) createCatalogueMenu.findItem(R.id.action_search).getActionView();
        // skipInitialValue ignores the text already present when the view is bound, and debounce
        // waits for typing to pause for the configured number of milliseconds. Results are
        // delivered on the main thread because onQueryTextChange touches views.
        searchDisposable = RxSearchView.queryTextChanges(searchView)
                .skipInitialValue()
                .debounce(SharedPreferencesHelper.getInstance().getSearchDebounceTime(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(charSequence -> onQueryTextChange(charSequence.toString()));
    }

    private void onQueryTextChange(String query) {
        String s = query.trim();
        searchQuery = s;
        // The search model is updated before the network check, so the typed text is kept even
        // when offline and no search runs.
        model.getCatalogueProductSearchModel().setSearch(searchQuery);

        if (!NetworkManager.isNetworkConnected()) {
            Utility.showToast(getString(R.string.please_connect_to_the_internet));
        } else if (TextUtils.isEmpty(s) || s.length() <= 1) {
            // productDeleted suppresses one reset of the list after a deletion; it is cleared
            // further down whichever branch ran, so it affects only the next short query.
            if (searchView != null && !searchView.isIconified() && !productDeleted) {
                if (filterApplied) doSearch();
                else if (catalogueProductSearchModel.getFilter().getTags().size() == 0 &&
                        catalogueProductSearchModel.getFilter().getInStock() == null && catalogueProductSearchModel.getFilter().getOutOfStock() == null)  {
                    vProductsFragment.searchShowAllData();
                    searchQuery = s;
                    productDeleted = false;
                }
            }
            if (productDeleted) productDeleted = false;
        } else {
            if (mCatalogue != null) {
                HashMap<String, Object> props = new HashMap<>();
                props.put("query", searchQuery);
                props.put("catalogue_id", mCatalogue.getId());
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "search_catalogue_product_performed", props);
                doSearch();
            }
        }
    }

    private void doSearch() {
        if (catalogueProductSearchModel == null) {
            catalogueProductSearchModel = new CatalogueProductSearchModel(model.getCatalogue().getId());
            model.setCatalogueProductSearchModel(catalogueProductSearchModel);
        }
        ArrayList<String> mSelectedTag = new ArrayList<>(vProductsFragment.getSelectedTags());
        ArrayList<String> filteredTag = new ArrayList<>();
        // Tags are cleared before being rebuilt so that deselected tags do not linger from the
        // previous search. The stock flags are only ever set here, never reset.
        catalogueProductSearchModel.getFilter().getTags().clear();
        for (int i = 0; i < mSelectedTag.size(); i++) {
            // Stock states arrive mixed in with the selected tags; they are matched
            // case-insensitively against the localized labels and turned into stock flags, and
            // only the remaining entries are sent as tags.
            if (mSelectedTag.get(i).equalsIgnoreCase(getString(R.string.out_of_stock).toUpperCase())) {
                catalogueProductSearchModel.getFilter().setOutOfStock(true);
            } else if (mSelectedTag.get(i).equalsIgnoreCase(getString(R.string.in_stock).toUpperCase())) {
                catalogueProductSearchModel.getFilter().setInStock(true);
            } else {
                filteredTag.add(mSelectedTag.get(i));
                catalogueProductSearchModel.getFilter().addTags(mSelectedTag.get(i));
            }
        }
        // An empty query is sent as null, so the search runs on filters alone.
        if (!TextUtils.isEmpty(searchQuery)) {
            catalogueProductSearchModel.setSearch(searchQuery);
        } else {
            catalogueProductSearchModel.setSearch(null);
        }

        // The "Searching..." snackbar stays up until the search finishes or fails; both callbacks
        // dismiss it unless the activity is finishing.
        Snackbar searchingToast = Utility.getSnackbarToastPermanent(vContainerView, "Searching...",
                getResources().getColor(R.color.contextual_outline_color));
        searchingToast.show();

        model.startSearch(getBaseContext(), catalogueProductSearchModel).then(new DoneCallback<CatalogueProductSearchResultModel>() {
            @Override
            public void onDone(CatalogueProductSearchResultModel result) {
                if (isFinishing()) return;
                searchingToast.dismiss();
                if (catalogueProductSearchModel.getFilter().isFilterApplied()) {
                    Snackbar snackbar1 = Utility.getSnackbarToast(vContainerView, getString(R.string.filters_applied), getResources().getColor(R.color.dark_primary));
                    snackbar1.show();
                }
                vProductsFragment.searchData(result);
            }
        }).fail(new FailCallback<Exception>() {
            @Override
            public void onFail(Exception result) {
                if (isFinishing()) return;
                searchingToast.dismiss();
                Timber.e(result);
            }
        });
    }

    private void searchConfig() {
        // The remote flag is observed for the whole lifecycle of the activity. The last value is
        // cached in showSearch so that premiumFeature can apply it again without waiting for the
        // observer.
        PaidCompaniesConfig.getInstance().getShowSearchCatalogueProduct().observe(this, isRequired -> {
            showSearch = isRequired;
            showSearchToPremium(isRequired);
        });
    }

    private void premiumFeature() {
        showSearchToPremium(showSearch);
    }

    private void showSearchToPremium(boolean enabled) {
        String plan = SharedPreferencesHelper.getInstance().getSharedPreference("plan_detail");
        if (menuItemSearch != null) {
            // Search is shown only when a stored plan exists and the remote flag allows it.
            menuItemSearch.setVisible(!TextUtils.isEmpty(plan) && enabled);
            // A catalogue with no products counts as new, and the menu is adjusted to match.
            model.setIsNewCatalogue(mCatalogue.getProductList().size() <= 0);
            hideOrShowMenuForNewCatalogue(isNewCatalogue.getValue());
        }
    }
}
