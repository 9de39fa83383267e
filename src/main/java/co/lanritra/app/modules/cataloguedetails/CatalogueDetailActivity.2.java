package co.lanritra.app.modules.cataloguedetails;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Callback;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.DataManager;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkInventoryFragment;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkNotesFragment;
import co.lanritra.app.modules.cataloguelabel.CatalogueLabelViewModel;
import co.lanritra.app.modules.cataloguelabel.EventObserver;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.showcaselink.ShowcaseLinkManager;
import co.lanritra.app.services.LocalNotificationPublisher;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import io.codetail.widget.RevealFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;

import net.yazeed44.imagepicker.model.ImageEntry;

import timber.log.Timber;

public class CatalogueDetailActivity extends BaseActivity implements CatalogueProductsFragment.EditModeChangedListener, OnProductActionsListener<Product>, ImageUploadTypeDialog.UploadTypeListener, CatalogueHeadlineDialog.DialogListener, DialogProductShare.DialogListener,
    DialogChooseAppShareImages.DialogListener, BulkProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, OnBulkProductMoreDataChange, ICatalogueSettingListener {

    String catalogueId;
    Catalogue mCatalogue;
    CatalogueProductsFragment vProductsFragment;
    CoordinatorLayout vContainerView;
    CatalogueDetailActivity self;
    CatalogueDetailViewModel model;
    HorizontalScrollView horizontalScrollView;
    RevealFrameLayout shareCatalogueRevealFrameLayout, previewCatalogueFrameLayout;
    CardView previewCatalogueCardView;
    BottomSheetBehavior mBottomSheetBehavior;
    FrameLayout bottomSheet;
    BulkInventoryFragment bulkInventoryFragment;
    BulkNotesFragment bulkNotesFragment;
    private LiveData<String> sortDialogConfirm, sortDialogType, sortStatus, bulkPriceEditSnackmessage, bulkIncreaseDecreaseDialogStaus;
    private LiveData<Boolean> sortConfirmationDialogStatus;
    private CatalogueLabelViewModel catalogueLabelViewModel;
    private CardView cardPin;
    private TextView textPin;
    private ImageView imagePin;
    private String previewToken;

    MutableLiveData<Boolean> catalogueLoaded = new MutableLiveData<>();
    private ImageUploadTypeDialog imageUploadTypeDialog;

    private void setObservers() {
        sortDialogConfirm = model.getSortDialogConfirm();
        sortDialogType = model.getSortDialogType();
        sortStatus = model.getSortStatus();
        sortConfirmationDialogStatus = model.getSortConfirmationDialogStatus();
        bulkPriceEditSnackmessage = model.getBulkPriceEditSnackmessage();
        bulkIncreaseDecreaseDialogStaus = model.getBulkIncreaseDecreaseDialogSource();
        sortDialogConfirm.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A null emission would throw here; only the literal "sort_dialog" is swapped for
                // a localized message, and any other string is passed through unchanged as the
                // dialog text.
                if (s.equals("sort_dialog")) {
                    // Switching on a null sort type throws a NullPointerException, so the type
                    // must be set before the confirm value is emitted. Unknown codes fall through
                    // and leave the message as "sort_dialog".
                    switch (sortDialogType.getValue()) {
                        case "LTH":
                            s = getString(R.string.lowToHighMessage);
                            break;
                        case "HTL":
                            s = getString(R.string.highToLowMessage);
                            break;
                        case "Random":
                            s = getString(R.string.shuffleMessage);
                            break;
                        case "DUL":
                            s = getString(R.string.dateUploadLatestMessage);
                            break;
                        case "DUO":
                            s = getString(R.string.dateUploadOldMessage);
                            break;
                        case "a-z":
                            s = getString(R.string.alphabetical_ascending);
                            break;
                        case "z-a":
                            s = getString(R.string.alphabetical_descending);
                            break;
                    }
                }
                openSortConfirmationDialog(sortDialogType.getValue(), model.getCatalogue().getId(), s);
            }
        });

        // One permanent snackbar is built up front so the "sorting" state can show it and the
        // "success" or "fail" states can dismiss that same instance.
        final Snackbar snackbar = Utility.getSnackbarToastPermanent(vContainerView, getString(R.string.sorting_products), getResources().getColor(R.color.contextual_outline_color));

        sortStatus.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Unlisted status strings are ignored; a null status would throw from the string
                // switch.
                switch (s) {
                    case "sorting":
                        snackbar.show();
                        break;
                    case "success":
                        snackbar.dismiss();
                        String message = getSnackbarProductSortedMessage();
                        Utility.showSnackbarToast(vContainerView, message, getResources().getColor(R.color.dark_primary));
                        break;
                    case "fail":
                        snackbar.dismiss();
                        View.OnClickListener action = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry reads the catalogue id from the view model at click time,
                                // not when the snackbar was built.
                                model.retryGetSortedProducts(model.getCatalogue().getId());
                            }
                        };
                        Utility.showSnackbarWithAction(vContainerView, getString(R.string.something_went_wrong), "Retry", getResources().getColor(R.color.alert_red), action);
                        break;

                }
            }
        });

        sortConfirmationDialogStatus.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Unboxing a null value here would throw; false reopens the sort picker, and true
                // does nothing.
                if (!aBoolean)
                    openSortDialog();
            }
        });

        bulkPriceEditSnackmessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The checks are independent ifs, so exactly one of "success", "updating" or
                // "api_fail" is expected per emission. Success also closes the increase/decrease
                // fragment.
                if (s.equalsIgnoreCase("success")) {
                    showBulkEditPriceSuccessMessage();
                    dismissBulkIncreaseDecreaseFragment();
                }
                if (s.equalsIgnoreCase("updating")) {
                    Utility.showSnackbarToast(vContainerView, getString(R.string.updating_price), getResources().getColor(R.color.yellow100));
                }
                if (s.equalsIgnoreCase("api_fail")) {
                    Utility.showSnackbarToast(vContainerView, getString(R.string.something_went_wrong), getResources().getColor(R.color.light_red));
                }
            }
        });

        bulkIncreaseDecreaseDialogStaus.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                openBulkIncreaseDecreasePriceDialog(s);
            }
        });

        model.getMoveProductStatus().observe(this, arrayList -> {

            // A null list is treated as a failed move; an empty list still runs the success path
            // and shows the "moved" message.
            if (arrayList != null) {

                handleMoveProductResult(arrayList);

            } else {
                Snackbar snackbar1 = Utility.getSnackbarToast(vContainerView, getString(R.string.error_occurred), getResources().getColor(R.color.light_red));
                if (snackbar1 != null) {
                    // The raised Z keeps the snackbar drawn above views with a higher elevation,
                    // such as the bottom sheet.
                    snackbar1.getView().setZ(200);
                    snackbar1.show();
                }
            }

        });
    }

    /**
     * Each moved id is dropped from the temporary products, the product list and the products
     * collection, then from the selection. Selection mode ends before the fragment refreshes, so
     * it does not redraw stale selections.
     */
    private void handleMoveProductResult(ArrayList<String> arrayList) {

        Timber.d("movingpro: " + arrayList.size());

        for (int i = 0; i < arrayList.size(); i++) {
            String temp = arrayList.get(i);
            mCatalogue.removeTemporaryProduct(temp);
            mCatalogue.getProductList().remove(temp);
            mCatalogue.products.remove(temp);
        }
        mCatalogue.selectedProductIds.removeAll(arrayList);
        vProductsFragment.stopSelectionMode();
        onSelectionChanged();
        vProductsFragment.refreshView();
        refreshState();
        Snackbar snackbar1 = Utility.getSnackbarToast(vContainerView, getString(R.string.products_moved), getResources().getColor(R.color.dark_primary));
        if (snackbar1 != null) {
            snackbar1.getView().setZ(200);
            snackbar1.show();
        }
    }

    private void showBulkEditPriceSuccessMessage() {
        String valueString;
        // With the "percent" type the value gets a trailing "%", for example 10 becomes "10%". Any
        // other type is formatted as an amount prefixed by the company currency symbol.
        if (model.getBulkPriceEditType().equalsIgnoreCase("percent")) {
            valueString = model.getBulkPriceEditValue() + "%";
        } else {

            String currency = DataManager.selfCompany.getCurrency().getSymbol();
            // A "GOG" currency symbol is shown as "gm", so a value of 5 reads "gm 5".
            if (currency.equalsIgnoreCase("GOG")) {
                currency = "gm";
            }
            valueString = currency + " " + model.getBulkPriceEditValue();
        }

        String increaseString = model.isBulkPriceEditIncrement() ? getString(R.string.increased) : getString(R.string.decreased);

        String message = String.format(getString(R.string.price_increased_decreased_by_value), increaseString, valueString);

        Utility.showSnackbarToast(vContainerView, message, getResources().getColor(R.color.dark_primary));
    }

    private void observeCatalogueLabelChanges() {
        catalogueLabelViewModel.getShowLoader().observe(this, new EventObserver<>(progressModel -> {
            showProgressDisplay(getString(R.string.making_changes), progressModel.getData());
            // The EventObserver callbacks return null because the lambda is typed to return a
            // value that is not used.
            return null;
        }));

        catalogueLabelViewModel.getShowToast().observe(this, new EventObserver<>(msg -> {
            hideProgressDisplay();
            Utility.showToast(msg);
            return null;
        }));
    }

    //region: Create Product
    private void addProductFromOutsideApp() {
        ArrayList<String> urls = model.getImagePathsOutsideApp();
        // Nothing is queued from outside the app, so there is nothing to consume.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // If the upload-type dialog is already on screen, the pending paths are cleared so the
        // same images are not offered a second time.
        if (imageUploadTypeDialog != null && imageUploadTypeDialog.isResumed()) {
            model.setImagePathsOutsideApp(null);
            return;
        }

        ArrayList<ImageEntry> imagePaths = new ArrayList<>();

        for (String path : urls) {
            imagePaths.add(new ImageEntry(path));
        }

        // The list is only reached when urls is non-empty, so the size-0 branch cannot run from
        // here. While catalogue onboarding is active, every image becomes its own product without
        // asking for an upload type.
        if (imagePaths.size() == 0 && OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
            if (mCatalogue.isEditingModeOn()) {
                startEditing();
                if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
                    App.mainHander.post(this::showOnboardingToOpenGallery);
                }
            }
        } else if (OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
            createMultipleProducts(imagePaths);
        } else if (imagePaths.size() > 1) {
            imageUploadTypeDialog = ImageUploadTypeDialog.newInstance(imagePaths);
            imageUploadTypeDialog.setCancelable(true);
            imageUploadTypeDialog.show(getSupportFragmentManager(), "ChooseUploadType");
        } else if (imagePaths.size() == 1) {
            createSingleProduct(imagePaths);
        }
        // The pending paths are cleared after handling, so a later catalogue reload does not
        // create the products again.
        model.setImagePathsOutsideApp(null);
    }
    //endregion

    //region: Load Catalogue
    private void loadCatalogue(String catalogueId, Callback<Catalogue> callback) {

        // A catalogue with no owning company id is skipped and treated as not yet usable. The
        // observer stays registered, so a later emission with the company id set still goes
        // through.
        LiveData<Resource<Catalogue>> liveData = CatalogueManager.getInstance().getCatalogue(catalogueId, true);
        liveData.observe(this, catalogueResource -> {
            if (catalogueResource != null && catalogueResource.getData() != null) {
                if (TextUtils.isEmpty(catalogueResource.getData().getBelongsToCompanyId())) {
                    return;
                }
                mCatalogue = catalogueResource.getData();
                model.setCatalogue(mCatalogue);
                // The 1000 passed to updateUploadingStatus comes from this call site; its meaning
                // is defined elsewhere.
                updateUploadingStatus(1000);
                // Draft catalogues always open already in editing mode.
                if (mCatalogue.isDraft()) {
                    mCatalogue.startEditing();
                }
                App.getSelfCompany().then(company -> {
                    // The tags load before initForCatalogue and the callback run, so the UI is
                    // built with tag data and the bulk fragments get the final catalogue instance.
                    loadCatalogueTags(catalogueId, taggedCatalogue ->
                    {
                        // mCatalogue is read at callback time; by then loadCatalogueTags has
                        // replaced it with the tagged copy.
                        initForCatalogue(company, mCatalogue);
                        if (callback != null) {
                            callback.done(catalogueResource.getData());
                        }
                        bulkInventoryFragment.setCatalogue(mCatalogue);
                        bulkNotesFragment.setCatalogue(mCatalogue);
                        addProductFromOutsideApp();
                    });

                });

            } else if (catalogueResource != null && catalogueResource.getStatus() == Resource.Status.ERROR) {
                Utility.showToast(getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * This replaces mCatalogue with the tags response and marks catalogueLoaded true.
     * initForCatalogue can run here and again in the caller's callback, so it must tolerate
     * repeated calls.
     */
    private void loadCatalogueTags(String catalogueId, Callback<Catalogue> callback) {
        LiveData<Resource<Catalogue>> liveData;
        liveData = CatalogueManager.getInstance().getCatalogueTags(catalogueId, true);


        liveData.observe(this, resource -> {
            if (resource != null && resource.getData() != null) {
                mCatalogue = resource.getData();
                model.setCatalogue(mCatalogue);
                if (mCatalogue.isDraft()) {
                    mCatalogue.startEditing();
                }
                // setValue requires the main thread, which holds here because LiveData delivers
                // observer callbacks on the main thread.
                catalogueLoaded.setValue(true);
                App.getSelfCompany().then(company -> {
                    initForCatalogue(company, mCatalogue);
                    if (callback != null) {
                        callback.done(resource.getData());
                    }
                });

            } else if (resource != null && resource.getStatus() == Resource.Status.ERROR) {
                Utility.showToast(getString(R.string.something_went_wrong));
            }
        });
    }
    //endregion

    //region: Listeners
    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {

        // Any gesture that is not ACTION_UP is consumed, so the strip does not scroll. Lifting the
        // finger opens the gallery and returns false so the view still handles the release.
        horizontalScrollView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (vProductsFragment != null) {
                    Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "open_gallery_onboarding_button_clicked", new HashMap<String, Object>());
                    vProductsFragment.openPhoneGallery();
                }
                return false;
            }
            return true;
        });

        shareCatalogueRevealFrameLayout.setOnClickListener(v -> {
            shareCatalogueRevealFrameLayout.setVisibility(View.GONE);
            resetStatusBarColor();
        });

        previewCatalogueCardView.setOnClickListener(v -> {
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "preview_catalogue_onboarding_layout_clicked", new HashMap<String, Object>());
            previewCatalogueOnBoarding();
        });

        bottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the finger lift expands the sheet and consumes the event; other actions
                // pass through to the sheet's normal handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    return true;
                }
                return false;
            }
        });
        cardPin.setOnClickListener(v1 -> {
            // Unpinning clears the stored flag and cancels the share notification. The pin branch
            // only posts the notification, with true as its flag; it does not write the preference
            // here.
            if (SharedPreferencesHelper.getInstance().isCataloguedPined(catalogueId)) {
                SharedPreferencesHelper.getInstance().setCataloguePin(catalogueId, false);
                LocalNotificationPublisher.cancelCatalogueShareNotification(getApplicationContext(), catalogueId);
                textPin.setText(getString(R.string.pin));
                imagePin.setImageDrawable(getResources().getDrawable(R.drawable.ic_pin));
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogued_unpinned", new HashMap<String, Object>() {{
                    put("user_name", DataManager.getInstance().getSelfCompanyDisplayName());
                }});
            } else {
                // mCatalogue must already be loaded here, otherwise getId throws.
                LocalNotificationPublisher.showCatalogueShareNotification(this, mCatalogue.getId(), true);
                textPin.setText(getString(R.string.unpin));
                imagePin.setImageDrawable(getResources().getDrawable(R.drawable.ic_unpin));
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogued_pinned", new HashMap<String, Object>() {{
                    put("user_name", DataManager.getInstance().getSelfCompanyDisplayName());
                }});
            }
        });
    }
    //endregion

    private void previewCatalogueOnBoarding() {
        // The preview steps run only after the title check passes: token, then the meta-refresh
        // decision, then the link. Each failure hides the progress display and shows the error
        // message.
        mCatalogue.performTitleCheck(passed -> {
            if (!passed) {
                return;
            }
            showProgressDisplay(getString(R.string.generating_link), getString(R.string.just_a_moment));
            CatalogueManager.getInstance().getOnboardingToken().then(tokenModel -> {
                // The token is kept in a field so the nested link callback can pass it to the
                // preview.
                previewToken = tokenModel.getToken();

                mCatalogue.shouldRefreshMeta().then(shouldRefresh -> {
                    ShowcaseLinkManager.getInstance().getLink(mCatalogue.getId(), shouldRefresh.getValue()).then(linkModel -> {
                        hideProgressDisplay();
                        mCatalogue.previewCatalogueWithToken(this, linkModel.getLink(), previewToken);
                        previewCatalogueFrameLayout.setVisibility(View.GONE);
                    }).fail(e -> {
                        hideProgressDisplay();
                        Utility.showToast(e.getMessage());
                    });
                }).fail(e1 -> {
                    hideProgressDisplay();
                    Utility.showToast(e1.getMessage());
                });
            }).fail(e -> {
                hideProgressDisplay();
                Utility.showToast(e.getMessage());
            });

        }, getProgressDisplayerFactory(), self, (CoordinatorLayout) vProductsFragment.getView());
    }

}
