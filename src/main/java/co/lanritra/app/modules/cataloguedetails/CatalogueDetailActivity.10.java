package co.lanritra.app.modules.cataloguedetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LiveData;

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
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.ProgressDisplayerFactory;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.repository.product.ProductsDeleted;
import co.lanritra.app.services.LocalNotificationPublisher;
import co.lanritra.app.showcaselibrary.AnimatedShowcaseView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import io.codetail.widget.RevealFrameLayout;
import io.reactivex.subjects.PublishSubject;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

/**
 * Catalogue detail screen: shows one catalogue's products, switches between browse, edit and
 * multi-select modes, and hosts the title popup, onboarding overlays and bottom sheet that
 * onBackPressed unwinds in order.
 */
public class CatalogueDetailActivity extends BaseActivity implements CatalogueProductsFragment.EditModeChangedListener,
        OnProductActionsListener<Product>,
        ImageUploadTypeDialog.UploadTypeListener, CatalogueHeadlineDialog.DialogListener,
        DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener, BulkProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, OnBulkProductMoreDataChange, ICatalogueSettingListener {
  CatalogueProductsFragment vProductsFragment;
    CatalogueDetailActivity self;
    Toolbar vEditModeToolbar;
    CoordinatorLayout vContainerView;
    LinearLayout vEditCatalogueTitleViewContainer, vEditCatalogueTitleViewSubContainer;
    String catalogueId;
    Catalogue mCatalogue;

    boolean previewCatalogueDialogShown;

    SearchView searchLayout;
    private AnimatedShowcaseView animatedShowcaseViewSaveCatalogue;
    private AnimatedShowcaseView animatedShowcaseView;
    LiveData<Boolean> isNewCatalogue;
    boolean isCreatingCatalogueFromProductLibrary;
    RevealFrameLayout previewCatalogueFrameLayout;
    private CardView cardPin;
    private final PublishSubject<Boolean> productChangedSubject = PublishSubject.create();
    BottomSheetBehavior mBottomSheetBehavior;

    private boolean doubleBackToExitPressedOnce;
    RevealFrameLayout openGalleryRevealFrameLayout;
    RevealFrameLayout shareCatalogueRevealFrameLayout;
    CardView previewCatalogueCardView;
    String oldCatalogueTitle;

    CatalogueDetailViewModel model;

    /**
     * Rebuilds the toolbar for the current mode. Posted to the main handler so it can be called
     * from promise callbacks off the UI thread; it bails out if the toolbar's title views are not
     * inflated.
     */
    public void setActionBarViews(){
        App.mainHander.post(new Runnable() {
            @Override
            public void run() {
                final TextView titleView = vEditModeToolbar.findViewById(R.id.edit_catalogue_title_view);
                final TextView subtitleView = vEditModeToolbar.findViewById(R.id.subtitle_text_view);
                if(titleView == null || subtitleView == null) return;
                // Any selected product switches the toolbar to selection mode, with the "N
                // selected" title; zero selected restores the editable title and product count.
                if(mCatalogue.selectedProductIds.size() > 0){
                    vEditCatalogueTitleViewContainer.setVisibility(View.GONE);
                    subtitleView.setVisibility(View.GONE);
                    subtitleView.setText("");
                    getSupportActionBar().setDisplayShowTitleEnabled(true);
                    vEditModeToolbar.setBackgroundColor(getResources().getColor(R.color.mid_primary));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The status bar colour is left alone while a reveal overlay is open,
                        // since that overlay owns the status bar colour until it closes.
                        if(openGalleryRevealFrameLayout.getVisibility() == View.GONE && shareCatalogueRevealFrameLayout.getVisibility() == View.GONE)
                            getWindow().setStatusBarColor(getResources().getColor(R.color.mid_primary));
                    }
                    getSupportActionBar().setTitle(String.format(getString(R.string.selected), mCatalogue.selectedProductIds.size()));
                }else{
                    vEditCatalogueTitleViewContainer.setVisibility(View.VISIBLE);
                    subtitleView.setVisibility(View.VISIBLE);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    vEditModeToolbar.setBackgroundColor(getResources().getColor(R.color.dark_primary));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if(openGalleryRevealFrameLayout.getVisibility() == View.GONE && shareCatalogueRevealFrameLayout.getVisibility() == View.GONE)
                            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_primary));
                    }
                    if(mCatalogue.getTitle() != null && !mCatalogue.getTitle().isEmpty()) {
                        titleView.setText(mCatalogue.getTitle());
                    }
                    else {
                        titleView.setText(getString(R.string.type_catalogue_title_text));
                    }
                    // Counts the keys of the product map, so each product id counts once.
                    subtitleView.setText(String.format(getString(R.string.products_count), mCatalogue.getProductList().keySet().size()));
                    if(vEditCatalogueTitleViewSubContainer != null)
                    vEditCatalogueTitleViewSubContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HashMap<String, Object> map = new HashMap<>();
                            Catalogue.fillProperties(mCatalogue, map);
                            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Edit Catalogue Title from Toolbar Clicked", map);
                            showEditTitlePopup(null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(animatedShowcaseViewSaveCatalogue != null){
            HashMap<String, Object> map = new HashMap<>();
            Catalogue.fillProperties(mCatalogue, map);
            map.put("button_type", "highlight_view");
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "onboarding_save_button_clicked", map);
            removeSaveCatalogueOnboarding();
        }
        // The visitor-card overlay swallows the back press entirely, while the save-catalogue
        // overlay above is removed and the press carries on.
        if(animatedShowcaseView != null) {
            removeVisitorCardOnboarding();
            return;
        }
        Utility.hideKeyboard(self);
        if(shareCatalogueRevealFrameLayout.getVisibility() == View.VISIBLE){
            shareCatalogueRevealFrameLayout.setVisibility(View.GONE);
            resetStatusBarColor();
            return;
        }
        if (mCatalogue == null) {
            super.onBackPressed();
        } else if(CatalogueManager.getInstance().isCatalogueCreating(mCatalogue.getId())){
            Utility.showToast(getString(R.string.please_wait_saving_your_catalogue));
        } else if(mCatalogue.isEditingModeOn() && mCatalogue.selectedProductIds.size() > 0 && isBottomSheetMinimised()) {
            mCatalogue.selectedProductIds.clearAll();
            vProductsFragment.stopSelectionMode();
            vProductsFragment.refreshView();
            onSelectionChanged();
        } else {
            minimizeBottomSheet();
            // A non-draft catalogue in edit mode cannot be left untitled: the popup is shown and,
            // once the title is saved, onBackPressed runs again so the remaining steps continue
            // with the new title.
            if(mCatalogue.isEditingModeOn() && !mCatalogue.isDraft() && (mCatalogue.getTitle() == null || mCatalogue.getTitle().isEmpty())){
                showEditTitlePopup(new Callback() {
                    @Override
                    public void done(Object result) {
                        onBackPressed();
                    }
                });
                return;
            }
            if(titleEditPopupWindow != null && titleEditPopupWindow.isShowing()){
                titleEditPopupWindow.dismiss();
                return;
            }
            // Read once here because both the draft branch and the prefilled branch below depend
            // on it; a missing extras bundle counts as not blocking.
            boolean blocking = getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("isBlocking") : false;
            if (mCatalogue != null && mCatalogue.isEditingModeOn() && vProductsFragment != null) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                if (!mCatalogue.isDraft()) {
                    if (mCatalogue.selectedProductIds.size() == 0) {
                        vProductsFragment.stopEditing();
                        HashMap<String, Object> map = new HashMap<>();
                        Catalogue.fillProperties(mCatalogue, map);
                        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Stop catalogue editing", map);
                        setViews();
                    }

                } else {
                    if(blocking && OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
                        // Blocking onboarding flow for a draft: the first back press only arms a
                        // flag and shows a toast; a second press within 3000 ms leaves, after
                        // which the flag resets and the next press arms it again.
                        if (doubleBackToExitPressedOnce) {
                            super.onBackPressed();
                            return;
                        }
                        doubleBackToExitPressedOnce = true;
                        Utility.showToast(getString(R.string.tap_again_to_exit));
                        App.mainHander.postDelayed(() -> doubleBackToExitPressedOnce=false, 3000);
                        return;
                    }
                    // A draft being abandoned is dropped from the shared cache so a later open
                    // reloads it rather than reusing the unsaved copy.
                    DataManager.catalogueCache.remove(mCatalogue.getId());
                    super.onBackPressed();
                }
            } else if ((getIntent().getExtras() != null ? getIntent().getExtras().getBoolean("prefilled") : false) || blocking) {

                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (upIntent != null) {
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Prefilled or blocking entries rebuild the parent task stack so back lands on the
                // parent screen even when this activity was launched without it.
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                finish();
            }
        }
    }

    private void minimizeBottomSheet() {
        if(mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED || mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    private boolean isBottomSheetMinimised() {
        return mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HALF_EXPANDED;
    }

    /**
     * Shows the inline title editor under the toolbar title. It never opens twice: it returns
     * early while the popup is flagged visible or a title save is still pending. The callback runs
     * only after a successful save.
     */
    final void showEditTitlePopup(Callback callback) {
        if(isTitlePopupVisible) return;
        if(upsertCatalogueTitlePromise != null && upsertCatalogueTitlePromise.isPending()) return;
        TextView titleView = vEditModeToolbar.findViewById(R.id.edit_catalogue_title_view);
        titleEditPopupWindow = new PopupWindow(self);
        titleEditPopupWindow.setFocusable(true);
        titleEditPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        titleEditPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        titleEditPopupWindow.setOnDismissListener(() -> isTitlePopupVisible = false);
        titleEditPopupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.edit_catalogue_title_popup_bg, null));
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout titleEditPopupView = (LinearLayout) layoutInflater.inflate(R.layout.title_input_layout, null);
        final EditText editText = titleEditPopupView.findViewById(R.id.title_edit_text);
        // Visible-password variation together with no-suggestions keeps the keyboard from offering
        // autocorrect on the title.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        editText.setCursorVisible(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        // Keeps the window from resizing for the keyboard, so the popup stays anchored under the
        // title.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Button saveButton = titleEditPopupView.findViewById(R.id.save_button);
        // A remembered old title takes precedence over the catalogue's current one when prefilling
        // the field.
        if(!TextUtils.isEmpty(oldCatalogueTitle)) {
            editText.setText(oldCatalogueTitle);
        } else {
            if(mCatalogue.getTitle() != null && !mCatalogue.getTitle().isEmpty()) {
                editText.setText(mCatalogue.getTitle());
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleEditPopupWindow.setElevation(App.dpToPx(15));
        }
        saveButton.setOnClickListener(view -> {
            HashMap<String, Object> map = new HashMap<>();
            Catalogue.fillProperties(mCatalogue, map);
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Save Title Button Clicked", map);
            String title = (editText != null && editText.getText() != null) ? editText.getText().toString() : "";
            // An empty title is refused locally and no request is sent.
            if (title.isEmpty()) {
                Utility.showToast(getString(R.string.please_enter_a_catalogue_title));
                return;
            }
            // The title is set locally before the server upsert; a failed upsert does not restore
            // the previous value.
            mCatalogue.setTitle(title);
            ProgressDisplayer progressDisplayer = getProgressDisplayerFactory().getProgressDisplayer(ProgressDisplayerFactory.Type.DIALOG);
            progressDisplayer.setTitle(getString(R.string.setting_catalogue_title));
            progressDisplayer.setMessage(getString(R.string.just_a_moment));
            // The progress dialog is force-closed after 4 s even if the upsert has not answered,
            // so a slow request never leaves it stuck on screen.
            App.mainHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDisplayer.dismiss();
                }
            }, TimeUnit.SECONDS.toMillis(4));
            progressDisplayer.show();
            // Flagged visible during the save so a second showEditTitlePopup call cannot open a
            // new popup mid-request; both callbacks clear it.
            isTitlePopupVisible = true;
            String finalTitle = title;
            (upsertCatalogueTitlePromise = CatalogueManager.getInstance().upsertCatalogueTitle(mCatalogue.getId(), title)).then(new DoneCallback<Object>() {
                @Override
                public void onDone(Object result) {
                    isTitlePopupVisible = false;
                    model.setIsNewCatalogue(false);
                    if (isFinishing()) {
                        return;
                    }
                    App.mainHander.post(() -> {
                        Utility.showSnackbarToast((CoordinatorLayout) vProductsFragment.getView(), getString(R.string.catalogue_title_saved), getResources().getColor(R.color.dark_primary));
                        progressDisplayer.dismiss();
                        titleEditPopupWindow.dismiss();
                        InputMethodManager imm;
                        if ((imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)) != null) {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }
                        setActionBarViews();
                        if (callback != null) {
                            callback.done(true);
                            // The refresh with the company and the share notification run only on
                            // the callback path, i.e. when the title was forced by a back press.
                            App.getSelfCompany().then((company) -> {
                                mCatalogue.setTitleWithoutRefresh(finalTitle);
                                initForCatalogue(company, mCatalogue);
                                productChangedSubject.onNext(true);
                                if (CatalogueManager.getInstance().isNewCatalogue(mCatalogue.getId())) {
                                    LocalNotificationPublisher.showCatalogueShareNotification(getApplicationContext(), catalogueId, false);
                                }
                            });

                        }
                    });
                }
            }).fail(new FailCallback<Exception>() {
                @Override
                public void onFail(Exception result) {
                    if (isFinishing()) {
                        return;
                    }
                    isTitlePopupVisible = false;
                    progressDisplayer.dismiss();
                    Utility.showToast(result.getMessage());
                }
            });
        });
        titleEditPopupWindow.setContentView(titleEditPopupView);
        // Showing is deferred until the container has been laid out so the anchor view has a
        // position. If the title view is hidden, the popup drops down from the search view
        // instead.
        vContainerView.post(()-> {
            isTitlePopupVisible = true;
                if(titleView != null && titleView.getVisibility() == View.VISIBLE) {
                    titleEditPopupWindow.showAsDropDown(titleView, -App.dpToPx(10), -App.dpToPx(30));
                } else {
                    titleEditPopupWindow.showAsDropDown(searchLayout);
                }
                // Focusable and touchable are set again after showing, and update() applies them
                // so the EditText can take keyboard input.
                titleEditPopupWindow.setFocusable(true);
                titleEditPopupWindow.setTouchable(true);
                titleEditPopupWindow.update();
        });
    }

    boolean isTitlePopupVisible;
    private Promise<Object, Exception, Void> upsertCatalogueTitlePromise;

    PopupWindow titleEditPopupWindow;

    private void removeSaveCatalogueOnboarding(){
        setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_nav_default_color));
        ((ViewGroup)getWindow().getDecorView()).removeView(animatedShowcaseViewSaveCatalogue);
        animatedShowcaseViewSaveCatalogue = null;
    }

    private void removeVisitorCardOnboarding(){
        setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_nav_default_color));
        ((ViewGroup)getWindow().getDecorView()).removeView(animatedShowcaseView);
        animatedShowcaseView = null;
    }

    /**
     * Runs at most once per activity instance, guarded by previewCatalogueDialogShown, and only
     * when onboarding still asks for the preview hint. The overlay, pin and card fade in after a
     * 500 ms delay; the card also slides up 300 dp.
     */
    private void showOnboardingToPreviewCatalogue(){

        if(!OnboardingManager.getInstance().shouldShowCataloguePreview()){
            return;
        }

        if(previewCatalogueDialogShown)
            return;

        previewCatalogueDialogShown = true;
        App.mainHander.postDelayed(()-> {
            previewCatalogueFrameLayout.setAlpha(0f);
            previewCatalogueFrameLayout.setVisibility(View.VISIBLE);
            previewCatalogueFrameLayout.animate().alpha(1f).setDuration(1000).setStartDelay(500).start();

            cardPin.setAlpha(0f);
            cardPin.setVisibility(View.VISIBLE);
            cardPin.animate().alpha(1f).setDuration(1000).setStartDelay(500).start();


            previewCatalogueCardView.setAlpha(0f);
            previewCatalogueCardView.setTranslationY(App.dpToPx(300));
            previewCatalogueCardView.setVisibility(View.VISIBLE);
            previewCatalogueCardView.animate().translationY(0f).setInterpolator(Utility.getCustomInterpolator()).setStartDelay(500).setDuration(800).start();
            // A second animate() call on the same view keeps the translation animation already set
            // and adds alpha, with the same timing so both finish together.
            previewCatalogueCardView.animate().alpha(1f).setStartDelay(500).setDuration(800).start();

            setStatusBarColor(getResources().getColor(R.color.overlay_status_bar_color));

        }, 0);
    }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      // Request code 1 returns from choosing products to add. On success the catalogue is
      // reloaded, and isCreatingCatalogueFromProductLibrary stays true until that reload finishes.
      case 1:

        if(resultCode != Activity.RESULT_OK) {
          return;
        }

        // Unboxing the LiveData value throws if it was never set.
        boolean newCatalogue = isNewCatalogue.getValue();

        String newCatalogueId = data.getStringExtra("catalogueId");

        isCreatingCatalogueFromProductLibrary = true;

        model.setIsNewCatalogue(false);

        loadCatalogue(mCatalogue.getId(), new Callback<Catalogue>() {
          @Override
          public void done(Catalogue fetchedCatalogue) {

            isCreatingCatalogueFromProductLibrary = false;
            refreshState();

          }
        });
        break;
    }
  }

  @Override
    public void onDeleteButtonClicked(Product product) {
        if(product == null) return;
        final String productId = product.getId();
        HashMap<String, Object> map = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, map);
        Product.fillProperties(product, map);
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Product Delete Clicked", map);
        // removeProduct decides whether deletion may go ahead, passing false to the callback when
        // it may not. Only then is the product marked deleted and the server delete issued.
        mCatalogue.removeProduct(this, productId, new Callback<Boolean>(){
        @Override
        public void done(Boolean allow) {
            if (!allow) {
                return;
            }
            Utility.showSnackbarToast(vContainerView, getString(R.string.deleting_product), getResources().getColor(R.color.contextual_outline_color));
            // Recorded before the request completes so other screens can treat the product as gone
            // right away.
            ProductsDeleted.getInstance().putProductDeleted(mCatalogue.getId(), productId);
            ProductManager.getInstance().deleteProducts(mCatalogue.getId(), productId).then(new DoneCallback() {
                @Override
                public void onDone(Object result) {
                    if(isFinishing()) {
                        return;
                    }
                    String catalogueId = mCatalogue.getId();
                    if (catalogueId == null || catalogueId.isEmpty()) {
                        return;
                    }
                    // The product is removed from every local collection and from the fragment so
                    // counts, selection and the list all stay consistent.
                    mCatalogue.removeTemporaryProduct(productId);
                    mCatalogue.getProductList().remove(productId);
                    mCatalogue.products.remove(productId);
                    mCatalogue.selectedProductIds.remove(productId);
                    vProductsFragment.removeProduct(productId);
                    // Tells later code that this screen deleted at least one product.
                    productDeleted = true;
                    onSelectionChanged();
                    HashMap<String, Object> map = new HashMap<>();
                    Catalogue.fillProperties(mCatalogue, map);
                    Product.fillProperties(product, map);
                    Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Product Deleted", map);
                    Utility.showSnackbarToast(vContainerView, getString(R.string.product_deleted), getResources().getColor(R.color.dark_primary));
                    vProductsFragment.refreshView();
                    refreshState();
                }

            }).fail(new FailCallback() {
                @Override
                public void onFail(Object result) {
                    // When the activity is finishing the fragment view may be gone, so the error
                    // falls back to a plain toast.
                    if (isFinishing()) {
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                    } else {
                        Utility.showSnackbarToast((CoordinatorLayout) vProductsFragment.getView(), getString(R.string.something_went_wrong_please_try_again), getResources().getColor(R.color.alert_red));
                    }
                }
            });
        }});
    }

    boolean productDeleted;

}
