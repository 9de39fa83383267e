package co.lanritra.app.modules.cataloguedetails;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.transition.AutoTransition;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Callback;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.CatalogueRefreshEvent;
import co.lanritra.app.CataloguesNotification;
import co.lanritra.app.DataManager;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.EnableProductTags;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.InquiryEvent;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.Product;
import co.lanritra.app.R;
import co.lanritra.app.RefreshNotification;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.Utility;
import co.lanritra.app.VisitorOpenEvent;
import co.lanritra.app.common.ObservableList;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkInventoryFragment;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkNotesFragment;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.network.product.ProductPosition;
import co.lanritra.app.repository.onboarding.OnboardingEvent;
import co.lanritra.app.repository.onboarding.OnboardingManager;
import co.lanritra.app.showcaselibrary.AnimatedShowcaseView;
import co.lanritra.app.widget.WrapHeightViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

/**
 * Catalogue detail screen. It switches between a browse layout (collapsing app bar, edit FAB, pin
 * card) and an edit layout (edit-mode toolbar, bulk-edit bottom sheet). It also reacts to bus
 * events delivered on the main thread for the currently shown catalogue.
 */
public class CatalogueDetailActivity extends BaseActivity implements CatalogueProductsFragment.EditModeChangedListener, OnProductActionsListener<Product>, ImageUploadTypeDialog.UploadTypeListener, CatalogueHeadlineDialog.DialogListener, DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener, BulkProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, OnBulkProductMoreDataChange, ICatalogueSettingListener {

    AppBarLayout vAppBarLayout;
    TextView vFakeTitle;
    TextView vFakeSubtitle;
    RevealFrameLayout vEditCatalogueFabContainer;
    FloatingActionButton vEditCatalogueFab;
    private CardView cardPin;

    CoordinatorLayout vContainerView;
    FrameLayout vFragmentContainer;

    Toolbar toolbar;
    Toolbar vEditModeToolbar;

    CatalogueProductsFragment vProductsFragment;

    FrameLayout bottomSheet;

    private AnimatedShowcaseView animatedShowcaseViewSaveCatalogue;
    private View viewSaveCatalogue;

    TextView vBottomSheetToolbarTitle;

    WrapHeightViewPager viewPager;

    CatalogueDetailViewModel model;
    BulkInventoryFragment bulkInventoryFragment;
    BulkNotesFragment bulkNotesFragment;

    boolean bottomSheetRevealed;
    BottomSheetBehavior mBottomSheetBehavior;

    Transition.TransitionListener transitionListener;
    AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    String catalogueId;
    Catalogue mCatalogue;
    LiveData<Boolean> isNewCatalogue;
    /**
     * Guards revealEditButton so that repeated calls do not restart the reveal animation. It is
     * cleared again once edit mode has hidden the FAB.
     */
    private boolean vEditCatalogueFabVisible;
    /**
     * Emits whenever a refresh touches this catalogue's id. Subscribers elsewhere decide how to
     * reload the product list.
     */
    private final PublishSubject<Boolean> productChangedSubject = PublishSubject.create();
    /**
     * Collects adapter positions of products reported as changed, so that only those rows need
     * updating.
     */
    private final ObservableList<Integer> productUpdateLocationObserver = new ObservableList<>(new ArrayList<Integer>());
    /**
     * Product ids seen in refresh notifications are marked with 1. The value carries no meaning
     * beyond presence, so a repeated id just overwrites the same entry.
     */
    ConcurrentHashMap<String, Integer> inventoryNotLoadedHashMap;

    boolean isFromNewIntent = false;

    @SuppressWarnings("unused")
    public void onEventMainThread(RefreshNotification refreshNotification) {
        // Events can still arrive while the activity is finishing. Touching views then would act
        // on a screen that is going away.
        if (isFinishing())
            return;
        // Catalogue-level changes take priority. Per-product position updates are skipped when the
        // catalogue itself changed.
        if (refreshNotification.hasCatalogueChanged()) {
            if (mCatalogue != null && vProductsFragment != null
                    && vProductsFragment.mAdapter != null
                    && refreshNotification.getCatalogueIds().contains(mCatalogue.getId()))
                productChangedSubject.onNext(true);
        } else if (refreshNotification.hasProductChanged()) {
            if (vProductsFragment != null && vProductsFragment.mAdapter != null)
                productUpdateLocationObserver.add(vProductsFragment.mAdapter.getProductLocation(refreshNotification.getProduct_id()));
        }

        // This runs for every notification that carries a product id, whichever branch ran above.
        // The map must already be initialised before any RefreshNotification can arrive, or this
        // line throws.
        if (refreshNotification.getProduct_id() != null)
            inventoryNotLoadedHashMap.put(refreshNotification.getProduct_id(), 1);
    }

    private void updateToolbar() {
        setActionBarViews();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CataloguesNotification cataloguesNotification) {
        // Ignore notifications without a catalogue id, and any that arrive before the catalogue is
        // loaded.
        if (mCatalogue == null || cataloguesNotification.getCatalogueId() == null)
            return;

        if (!cataloguesNotification.getCatalogueId().equals(mCatalogue.getId()))
            return;

        checkForOnboarding();
        manageUploadingViews(mCatalogue);
    }

    private void checkForOnboarding() {
        // Onboarding fires only once the catalogue is prepared and the manager still wants it.
        // Marking the event completed first stops it repeating on the next notification.
        if (mCatalogue != null && mCatalogue.isPrepared() && OnboardingManager.getInstance().shouldShowCatalogueOnboarding()) {
            OnboardingManager.getInstance().markEventCompleted(OnboardingManager.EventType.CATALOGUE_CREATED);
            Analytics.getInstance().catalogueCreatedSE();
            // The showcase needs a laid-out target view and edit mode. The null check on the
            // existing showcase prevents stacking a second overlay.
            if (viewSaveCatalogue != null && mCatalogue.isEditingModeOn() && animatedShowcaseViewSaveCatalogue == null) {
                animatedShowcaseViewSaveCatalogue = new AnimatedShowcaseView.Builder(this)
                        .setTarget(viewSaveCatalogue)
                        .setTitleText(getString(R.string.click_to_save_catalogue))
                        .setStartRadius(viewSaveCatalogue.getWidth() / 3)
                        .setEndRadius(viewSaveCatalogue.getWidth())
                        .setMaxAlpha(125)
                        .setExtraHandWidth(App.dpToPx(24))
                        .setTitleBackgroundGradientStartColor(Color.parseColor("#0D1115"))
                        .setTargetClickListener(view -> onBackPressed())
                        .show();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(VisitorOpenEvent visitorOpenEvent) {
        // Only NEW visitor opens on this same catalogue trigger a refresh. Unlike the other
        // handlers, mCatalogue is not null-checked here.
        if (!(mCatalogue.getId().equals(visitorOpenEvent.getVisitorOpensObject().getCatalogue().getId())
                && visitorOpenEvent.getEventType() == VisitorOpenEvent.EventType.NEW))
            return;
        refreshVisitorsTab();
        setViews();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(InquiryEvent inquiryEvent) {
        if (mCatalogue == null || inquiryEvent.getCatalogueId().isEmpty())
            return;
        if (!mCatalogue.getId().equals(inquiryEvent.getCatalogueId()))
            return;
        // Inquiry tab updates are deferred while the catalogue is being edited.
        if (mCatalogue.isEditingModeOn())
            return;
        refreshInquiriesTab();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EnableProductTags enableProductTags){
        if (isFinishing())
            return;
        if (vProductsFragment != null)
            vProductsFragment.refreshView();
        updateUI();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CatalogueRefreshEvent catalogueRefreshEvent) {
        switch (catalogueRefreshEvent.getType()) {
            case CHANGED:
            case ADDED:
                // Re-reads sort metadata from the shared cache before refreshing tabs, so the tabs
                // and the header render from the same values.
                mCatalogue.setCatalogueSortMeta(DataManager.catalogueTimeStampCacheMap.getCatalogueSortMeta(mCatalogue.getId()));
                refreshVisitorsTab();
                refreshInquiriesTab();
                setViews();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CatalogueSortMetaEvent catalogueSortMetaEvent) {
        switch (catalogueSortMetaEvent.getType()) {
            case CHANGED:
                // A sort-meta change can arrive before the catalogue is loaded. In that case there
                // is nothing to apply it to.
                if (mCatalogue == null)
                    return;
                mCatalogue.setCatalogueSortMeta(catalogueSortMetaEvent.getCatalogueSortMeta());
                refreshVisitorsTab();
                refreshInquiriesTab();
                setViews();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UploadedPicturesCountEvent uploadedPicturesCountEvent) {
        if( mCatalogue == null || !mCatalogue.getId().equals(uploadedPicturesCountEvent.getCatalogueId()))
            return;
        manageUploadingViews(mCatalogue);
        // Uploading views update immediately, and the status update is then scheduled with a 2000
        // ms argument.
        updateUploadingStatus(2000);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnboardingEvent onboardingEvent) {
        // Compares enum names rather than instances, so events whose type enum differs but shares
        // the name still match.
        if (onboardingEvent.getEventType().name().equals(OnboardingManager.EventType.CATALOGUE_CREATED.name())) {
            Analytics.getInstance().catalogueCreatedSE();
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "account_activated_and_catalogue_created", new HashMap<String, Object>());
            // Same showcase as in checkForOnboarding, and the same single-instance guard applies.
            if (viewSaveCatalogue != null && mCatalogue.isEditingModeOn() && animatedShowcaseViewSaveCatalogue == null) {
                animatedShowcaseViewSaveCatalogue = new AnimatedShowcaseView.Builder(this)
                        .setTarget(viewSaveCatalogue)
                        .setTitleText(getString(R.string.click_to_save_catalogue))
                        .setStartRadius(viewSaveCatalogue.getWidth() / 3)
                        .setEndRadius(viewSaveCatalogue.getWidth())
                        .setMaxAlpha(125)
                        .setExtraHandWidth(App.dpToPx(24))
                        .setTitleBackgroundGradientStartColor(Color.parseColor("#0D1115"))
                        .setTargetClickListener(view -> onBackPressed())
                        .show();
            }
        } else if (onboardingEvent.getEventType().name().equals(OnboardingManager.EventType.CATALOGUE_PREVIEWED.name())) {
            showOnboardingToPreviewCatalogue();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // A new intent without extras carries neither a catalogue id nor image paths, so nothing
        // changes.
        if(intent.getExtras() == null){
            return;
        }
        isFromNewIntent = true;
        catalogueId = (String) intent.getExtras().get("catalogue_id");
        // If this is the same catalogue, or none is loaded yet, only shared images are handled.
        // Otherwise the screen is rebuilt for the new catalogue before those images are attached.
        if (mCatalogue == null || mCatalogue.getId().equals(catalogueId)) {
            handleImageReceivedFromOutside(intent);
        } else {
            reinitializeCatalogue(catalogueId, catalogue -> {
                //a draft catalogue opens in editing state
                if (catalogue.isDraft())
                    catalogue.startEditing();

                // initForCatalogue waits for the company lookup. The bulk fragments and image
                // handling below run without waiting for it.
                App.getSelfCompany().then(self -> {
                    initForCatalogue(self, catalogue);
                    if (vProductsFragment != null) {
                        vProductsFragment.reinitializeCatalogue(catalogue);
                    }
                });
                // Bulk fragments must point at the new catalogue before refreshState, so the bulk
                // editors do not act on the previous one.
                bulkInventoryFragment.setCatalogue(catalogue);
                bulkNotesFragment.setCatalogue(catalogue);
                refreshState();
                handleImageReceivedFromOutside(intent);
            });
        }
    }

    private void handleImageReceivedFromOutside(Intent intent){
        //Intent received from outside
        ArrayList<String> imagePathsList = intent.getExtras().getStringArrayList("image_paths");
        // Both a null list and an empty list are ignored.
        if (imagePathsList != null && !imagePathsList.isEmpty()) {
            model.setImagePathsOutsideApp(imagePathsList);
            addProductFromOutsideApp();
        }
    }

    public void revealEditButton(final Callback<Boolean> callback) {
        // The navigation bar colour is reset even when the button is already visible.
        setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_nav_default_color));
        // Prevents a second reveal while one is pending or shown.
        if (vEditCatalogueFabVisible)
            return;
        vEditCatalogueFabVisible = true;
        vEditCatalogueFabContainer.setVisibility(View.VISIBLE);
        // Kept INVISIBLE rather than GONE so the FAB keeps its measured size. The reveal below
        // reads its width and height.
        vEditCatalogueFab.setVisibility(View.INVISIBLE);
        cardPin.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(R.id.fragment_container)).postDelayed(new Runnable() {
            @Override
            public void run() {
                vEditCatalogueFab.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            vEditCatalogueFabVisible = true;
                            vEditCatalogueFab.setVisibility(View.VISIBLE);
                            cardPin.setVisibility(View.VISIBLE);
                            int cx = vEditCatalogueFab.getWidth() / 2;
                            int cy = vEditCatalogueFab.getHeight() / 2;
                            // The radius is half the height, so for a 56 px FAB the circle grows
                            // from 0 to 28 px around its centre.
                            float finalRadius = vEditCatalogueFab.getHeight() / 2;
                            Animator anim = ViewAnimationUtils.createCircularReveal(vEditCatalogueFab, cx, cy, 0, finalRadius);
                            anim.setInterpolator(Utility.getCustomInterpolator());
                            anim.setDuration(300);
                            anim.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    if (callback != null)
                                        callback.done(true);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                    // A cancelled reveal still reports completion, so callers are
                                    // never left waiting.
                                    if (callback != null)
                                        callback.done(true);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            anim.start();
                        } catch (Exception e) {
                            ErrorHandler.getInstance().sendErrorReport(e);
                        }

                    }
                });
            }
        }, 500);
    }

    @Override
    public void startEditing() {
        setNavigationBarColor(ContextCompat.getColor(this, R.color.bottom_nav_edit_catalogue_screen_color));
        // Detach offset handling while the app bar is hidden. stopEditing reattaches it.
        vAppBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        // The default layout transition would fight with the explicit Fade and AutoTransition
        // below.
        vContainerView.setLayoutTransition(null);
        var fadeOut = new Fade(Fade.OUT);
        fadeOut.setDuration(150);
        fadeOut.addListener(transitionListener = new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                Timber.tag("TRANSITION").d("START");

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                vEditCatalogueFabVisible = false;

                Transition transition1 = new AutoTransition();
                transition1.setDuration(200);
                TransitionManager.beginDelayedTransition(vContainerView, transition1);
                // Dropping the scrolling behaviour and adding a fixed 55 dp top margin makes room
                // for the edit toolbar in place of the collapsing app bar.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) vFragmentContainer.getLayoutParams();
                layoutParams.setBehavior(null);
                layoutParams.topMargin = App.dpToPx(55);
                vFragmentContainer.setLayoutParams(layoutParams);
                vEditCatalogueFab.setVisibility(View.GONE);
                cardPin.setVisibility(View.GONE);
                vEditModeToolbar.setVisibility(View.VISIBLE);
                setSupportActionBar(vEditModeToolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setActionBarViews();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                Timber.tag("TRANSITION").d("CANCEL");
            }

            @Override
            public void onTransitionPause(Transition transition) {
                Timber.tag("TRANSITION").d("PAUSE");
            }

            @Override
            public void onTransitionResume(Transition transition) {
                Timber.tag("TRANSITION").d("RESUME");
            }
        });
        // With the app bar visible, the layout switch waits until the fade-out ends. Otherwise it
        // is applied at once. The two branches perform the same steps.
        if (vAppBarLayout.getVisibility() == View.VISIBLE) {
            vAppBarLayout.post(new Runnable() {
                @Override
                public void run() {
                    TransitionManager.beginDelayedTransition(vAppBarLayout, fadeOut);
                    vAppBarLayout.setVisibility(View.GONE);
                }
            });
        } else {
            vEditCatalogueFabVisible = false;
            Transition transition = new AutoTransition();
            transition.setDuration(200);
            TransitionManager.beginDelayedTransition(vContainerView, transition);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) vFragmentContainer.getLayoutParams();
            layoutParams.setBehavior(null);
            layoutParams.topMargin = App.dpToPx(55);
            vFragmentContainer.setLayoutParams(layoutParams);
            vEditCatalogueFab.setVisibility(View.GONE);
            cardPin.setVisibility(View.GONE);
            vEditModeToolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(vEditModeToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setActionBarViews();
        }
    }


    @Override
    public void stopEditing() {
        // The order is saved only if it changed. Each position is the product's index in the
        // temporary id list, so ids [a, b, c] become positions 0, 1, 2.
        if (mCatalogue.getProductOrderChanged()) {
            Snackbar snackbar = Utility.getSnackbarToastPermanent(vContainerView, "Saving products order", getResources().getColor(R.color.contextual_outline_color));
            snackbar.show();
            ArrayList<ProductPosition> productPositions = new ArrayList<>();
            SetArrayList<String> temporaryProductIds = mCatalogue.getTemporaryProductIds();
            for (int i = 0; i < temporaryProductIds.size(); i++) {
                String productId = temporaryProductIds.get(i);
                ProductPosition productPosition = new ProductPosition(productId, i);
                productPositions.add(productPosition);
            }
            ProductManager.getInstance().updateProductOrder(mCatalogue.getId(), productPositions)
                    .then(o -> {
                        // The save may finish after the activity closes, so no UI is touched then.
                        if (isFinishing())
                            return;
                        mCatalogue.setProductOrderChanged(false);
                        Utility.showSnackbarToast(vContainerView, "Products order saved", getResources().getColor(R.color.dark_primary));
                    }).fail(e -> {
                // The toast is shown even while finishing, but the snackbar is only dismissed
                // while the activity is alive.
                Utility.showToast("Something went wrong while updating products order.");
                if (isFinishing())
                    return;
                snackbar.dismiss();
            });
        }


        vEditModeToolbar.setVisibility(View.GONE);
        // Restores the layout transition that startEditing removed.
        vContainerView.setLayoutTransition(new LayoutTransition());
        vAppBarLayout.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) vFragmentContainer.getLayoutParams();
        // Reattaches the scrolling behaviour and clears the 55 dp margin set in startEditing.
        layoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        layoutParams.topMargin = 0;
        vFragmentContainer.setLayoutParams(layoutParams);

        // Shows the edit FAB again. vEditCatalogueFabVisible was cleared when editing began.
        revealEditButton(null);

        setSupportActionBar(toolbar);
        vFakeTitle.setText(mCatalogue.getTitle());
        vFakeSubtitle.setText(String.format(getString(R.string.products_count),
                mCatalogue.getProductList().keySet().size()));

        if (offsetChangedListener != null)
            vAppBarLayout.addOnOffsetChangedListener(offsetChangedListener);
        manageUploadingViews(mCatalogue);
        // This unboxes the LiveData value, so it requires a non-null value.
        if (isNewCatalogue.getValue())
            model.setIsNewCatalogue(false);
    }

    @Override
    public void onSelectionChanged() {
        vEditModeToolbar.setTitle(String.format(getString(R.string.selected),
                mCatalogue.selectedProductIds.size()));
        supportInvalidateOptionsMenu();
        setActionBarViews();
        setBulkEditTitle();
        // Bulk inventory returns to its default on every selection change, so values from the
        // previous selection are not carried over.
        bulkInventoryFragment.setDefaultState();
        // Any selection shows the bulk sheet and hides the item chooser. An empty selection
        // reverses both.
        if (mCatalogue.selectedProductIds.size() > 0) {
            revealBottomSheet();
            vProductsFragment.hideItemChooser();
        } else {
            hideBulkEditBottomSheet();
            vProductsFragment.showItemChooser();
        }
    }

    private void setBulkEditTitle() {
        vBottomSheetToolbarTitle.setText(getResources().getQuantityString(R.plurals.edit_items, mCatalogue.selectedProductIds.size(), mCatalogue.selectedProductIds.size()));
    }

    /**
     * Collapses and hides the bulk edit bottom sheet.
     */
    final void hideBulkEditBottomSheet() {
        // Zero peek, collapsed and hideable together move the sheet off screen. It is made GONE
        // only after this frame, so the collapse can apply first.
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setHideable(true);
        bottomSheetRevealed = false;

        bottomSheet.post(() -> bottomSheet.setVisibility(View.GONE));
    }

    private void revealBottomSheet() {
        // The tags layout refreshes on every call, but the peek animation runs only on the first
        // reveal until the sheet is hidden again.
        bottomSheet.setVisibility(View.VISIBLE);
        initTagsLayout();
        if (bottomSheetRevealed)
            return;
        bottomSheetRevealed = true;
        mBottomSheetBehavior.setPeekHeight(0);
        // Not hideable while revealed, so the user cannot swipe the sheet away while items remain
        // selected.
        mBottomSheetBehavior.setHideable(false);

        viewPager.setVisibility(View.VISIBLE);

        // Peek height animates from 0 to 66 dp over 600 ms and is applied to the behaviour on each
        // frame.
        var peekValueAnimator = ValueAnimator.ofInt(0, App.dpToPx(66));
        peekValueAnimator.setDuration(600);
        peekValueAnimator.setInterpolator(Utility.getCustomInterpolator());
        peekValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int peekedValue = (int) animation.getAnimatedValue();
                mBottomSheetBehavior.setPeekHeight(peekedValue);
            }
        });

        // The start is deferred until the now-visible sheet has been laid out.
        bottomSheet.post(new Runnable() {
            @Override
            public void run() {
                peekValueAnimator.start();
            }
        });
    }
}
