package co.lanritra.app.modules.cataloguedetails;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Callback;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.Company;
import co.lanritra.app.DataManager;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.Product;
import co.lanritra.app.ProgressDisplayer;
import co.lanritra.app.R;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.SharedPreferencesHelper;
import co.lanritra.app.Utility;
import co.lanritra.app.common.config.QsConfig;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.catalogue_settings.ManageCatalogueFragment;
import co.lanritra.app.modules.cataloguedetails.adapter.BulkProductEditViewPagerAdapter;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.productedit.DialogDiscountPercent;
import co.lanritra.app.modules.productedit.ProductEditActivity;
import co.lanritra.app.modules.visitors.VisitorAnalyticsActivity;
import co.lanritra.app.reactmodules.inquiries.ReactOrdersActivity;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.product.ProductManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.internal.LinkedTreeMap;
import io.codetail.widget.RevealFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class CatalogueDetailActivity extends BaseActivity
        implements CatalogueProductsFragment.EditModeChangedListener, OnProductActionsListener<Product>,
        ImageUploadTypeDialog.UploadTypeListener,
        CatalogueHeadlineDialog.DialogListener,
        DialogProductShare.DialogListener,
        DialogChooseAppShareImages.DialogListener,
        BulkProductTagsDialog.DialogListener,
        AdapterView.OnItemClickListener,
        OnBulkProductMoreDataChange,
        ICatalogueSettingListener {

    Catalogue mCatalogue;
    CatalogueDetailActivity self;
    CatalogueProductsFragment vProductsFragment;
    TabLayout tabs;
    CoordinatorLayout vContainerView;
    FrameLayout vFragmentContainer;
    Toolbar vEditModeToolbar;
    PopupWindow titleEditPopupWindow;
    RelativeLayout vProductTags;
    LinearLayout vAddTags;
    ProgressBar progressTagsLoading;
    LinearLayout linearTagsLoading;
    TextView textOfferDiscount;
    LinearLayout linearOfferDiscount;
    Button buttonTagsRetry;
    BulkProductEditViewPagerAdapter bulkProductEditViewPagerAdapter;
    private ImageView imagePin;
    private TextView textPin;
    AppBarLayout vAppBarLayout;
    Toolbar vBarsContainer;
    LinearLayout vBar1;
    LinearLayout vBar2;
    LinearLayout vPreviewCatalogueButton;
    LinearLayout vShareCatalogueButton;
    LinearLayout vActionsContainer;
    FloatingActionButton vEditCatalogueFab;
    LinearLayout vLeftButtonContainer;
    LinearLayout vFakeTitleContainer;
    TextView vFakeTitle;
    TextView vFakeSubtitle;
    LinearLayout vExtraBar;
    Toolbar toolbar;
    Integer verticalOffsetCache;
    float animationPercentage = 0.0F;
    final float[] XTranslation;
    final float[] initialSubtitleX;
    boolean showTagsCount;
    boolean shouldShowShareOnboarding;
    RevealFrameLayout shareCatalogueRevealFrameLayout;
    CardView shareCatalogueCardView;
    LinearLayout llShareCatalogue;
    AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private boolean refreshData;
    Boolean showDiscount;
    boolean isPreviewClicked;


    /**
     * Asks for confirmation, then removes the discount from every product currently selected in
     * the catalogue. The selection count is read once, when the dialog is built.
     */
    private void removeDiscountFromSelectedProducts() {
        int NumberOfSelectedProducts = mCatalogue.getSelectedProductIds().size();
        final CatalogueDetailActivity finalCatalogueDetailActivity = this;
        Utility.showAlertDialog(finalCatalogueDetailActivity,
                "remove_discount",
                getString(R.string.remove_discount),
                getString(R.string.are_you_sure_you_want_to_remove_the_discount_from_products, NumberOfSelectedProducts),
                getString(R.string.yes), getString(R.string.cancel), new Utility.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClicked(String tag, DialogInterface dialog, int which) {
                        final ProgressDisplayer pd = showProgressDisplayer(getString(R.string.removing_discount));
                        pd.show();
                        ProductManager.getInstance()
                                .removeDiscount(mCatalogue.getSelectedProductIds())
                                .then((l) -> {
                                    // Once the activity is finishing, its views and the progress
                                    // dialog are no longer touched, so the result is dropped.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    pd.dismiss();
                                    vProductsFragment.refreshView();
                                    Utility.showSnackbarToast(vContainerView, getString(R.string.removed_discount), getResources().getColor(R.color.dark_primary));
                                }).fail((e) -> {
                                    // The error toast is shown before the finishing check, so it
                                    // appears even after the activity has started to close.
                                    Utility.showToast(e.getMessage());
                                    if (isFinishing()) {
                                        return;
                                    }
                                    pd.dismiss();
                                });
                    }

                    @Override
                    public void onNegativeClicked(String tag, DialogInterface dialog, int which) {

                    }
                });
    }



    /**
     * First resets every tab to its normal view, then gives only the tab at position the selected
     * view. Setting the custom view to null first detaches the old view so the adapter's new one
     * replaces it. The position must be a valid tab index, or getTabAt returns null.
     */
    private void highLightCurrentTab(int position) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(bulkProductEditViewPagerAdapter.getTabView(i));
        }
        TabLayout.Tab tab = tabs.getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(bulkProductEditViewPagerAdapter.getSelectedTabView(position));
    }

    /**
     * The click first checks the plan's discount feature. Without it, the upgrade dialog is shown.
     * With it, the dialog opens only when the catalogue reports that a price exists; otherwise a
     * toast explains that no discount can be applied.
     */
    private void setUpBulkDiscount() {
        discountConfig();
        linearOfferDiscount.setOnClickListener(v -> {
            HashMap<String, Object> meta = new HashMap<>();
            Analytics a = Analytics.getInstance();
            a.sendEvent(ProductEditActivity.class.getSimpleName(), "product_offer_bulk_discount_clicked", meta);
            if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.DISCOUNT)) {
                mCatalogue.isPriceExists().then(res -> {
                    if (res) {
                        showDiscountDialog();
                    } else {
                        Utility.showToast(getString(R.string.cant_apply_discount));
                    }
                });
            } else {
                DialogUpgradeToPremium.newInstance(PremiumFeatureName.DISCOUNT).show(getFragmentManager(), "");
            }
        });
    }

    /**
     * The dialog starts at 0 percent. Only a percent above zero is applied, so a 0 or negative
     * value closes the dialog without changing any product.
     */
    private void showDiscountDialog() {
        DialogDiscountPercent dialog = DialogDiscountPercent.newInstance(0f);
        dialog.setOnPercentageSetListener(percent -> {
            if(percent > 0) {
                applyDiscount(percent);
            }
        });
        dialog.show(getFragmentManager(), "");
        HashMap<String, Object> meta = new HashMap<>();
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "dialog_discount_percent_shown", meta);
    }

    /**
     * Applies one percentage to every selected product. On success, both the fragment view and its
     * adapter data are refreshed so the new prices show.
     */
    private void applyDiscount(float percent) {
        final ProgressDisplayer pd = showProgressDisplayer(getString(R.string.applying_discount));
        pd.show();
        ProductManager.getInstance()
                .updateProductDiscountPercentage(mCatalogue.getSelectedProductIds(), percent)
                .then(l -> {
                    // The activity may finish while the request is running; in that case neither
                    // the dialog nor the views are touched.
                    if (isFinishing()) {
                        return;
                    }
                    pd.dismiss();
                    vProductsFragment.refreshView();
                    vProductsFragment.mAdapter.refreshData();
                    Utility.showSnackbarToast(vContainerView, getString(R.string.discount_applied), getResources().getColor(R.color.dark_primary));
                    HashMap<String, Object> meta = new HashMap<>();
                    Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "bulk_discount_applied", meta);
                }).fail(e -> {
                    if (isFinishing()) {
                        return;
                    }
                    pd.dismiss();
                    Utility.showToast(e.getMessage());
        });
    }

    /**
     * The config value is observed for as long as this activity's lifecycle lasts, so the label
     * follows later changes. A null value is treated the same as false.
     */
    private void discountConfig() {
        QsConfig.getInstance().getShowDiscount().observe(this, status -> {
            if (status != null && status) {
                showDiscount = true;
                textOfferDiscount.setVisibility(View.VISIBLE);
            } else {
                showDiscount = false;
                textOfferDiscount.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Resolves with the tag names found on the selected products; the tag counts in the result map
     * are dropped.
     */
    public Promise<List<String>, Exception, Void> getTagList() {
        Deferred<List<String>, Exception, Void> deferred = new DeferredObject<>();
        Promise<List<String>, Exception, Void> promise = deferred.promise();
        List<String> tagsList = new ArrayList<>();
        // Tags are fetched when the catalogue exists and either nothing is selected or the
        // catalogue tag list is non-null. Otherwise, the else branch resolves at once with an
        // empty list.
        if (mCatalogue != null && (mCatalogue.selectedProductIds == null || mCatalogue.selectedProductIds.size() <= 0 || mCatalogue.getCatalogueTagsList() != null)) {

            final SetArrayList<String> selectedProductIds = mCatalogue.selectedProductIds;
            mCatalogue.getCatalogueTagsList();

            // Shows the loading row and hides the tag views and the retry button while the request
            // runs.
            linearTagsLoading.setVisibility(View.VISIBLE);
            vProductTags.setVisibility(View.GONE);
            vAddTags.setVisibility(View.GONE);
            progressTagsLoading.setVisibility(View.VISIBLE);
            buttonTagsRetry.setVisibility(View.GONE);
            CatalogueManager
                    .getInstance()
                    .getProductsTag(selectedProductIds)
                    .then(results -> {
                        linearTagsLoading.setVisibility(View.GONE);
                        vProductTags.setVisibility(View.VISIBLE);
                        vAddTags.setVisibility(View.VISIBLE);
                        // A missing "tags" entry leaves the list empty rather than failing the
                        // promise.
                        LinkedTreeMap<String, Integer> tags = results.get("tags");
                        if (tags != null) {
                            for (Map.Entry<String, Integer> entry : tags.entrySet()) {
                                tagsList.add(entry.getKey());
                            }
                        }

                        // The isPending guard makes sure the deferred settles at most once.
                        if(deferred.isPending()) {
                            deferred.resolve(tagsList);
                        }

                    }).fail(e -> {
                        if(deferred.isPending()) {
                            deferred.reject(e);
                        }
                        // On failure the loading row stays visible, but with the spinner replaced
                        // by the retry button.
                        linearTagsLoading.setVisibility(View.VISIBLE);
                        vProductTags.setVisibility(View.GONE);
                        vAddTags.setVisibility(View.GONE);
                        progressTagsLoading.setVisibility(View.GONE);
                        buttonTagsRetry.setVisibility(View.VISIBLE);
                    });
        } else {
            if (deferred.isPending()) {
                deferred.resolve(tagsList);
            }
        }
        return promise;
    }


    private void resetStatusBarColor() {
        setStatusBarColor(getResources().getColor(R.color.dark_primary));
    }

    /**
     * Binds the whole screen to one catalogue. A null catalogue finishes the activity, and nothing
     * below runs.
     */
    public void initForCatalogue(Company myCompany, final Catalogue catalogue) {
        if (catalogue == null) {
            finish();
            return;
        }

        // Sort metadata is fetched only when the catalogue has none yet.
        if (catalogue.getCatalogueSortMeta() == null) {
            DataManager.getCatalogueSortMetaForId(catalogue.getBelongsToCompanyId(), catalogue.getId());
        }

        showTagsCount = SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("product_count_in_tags_for_catalogue_" + catalogue.getId());

        if (myCompany != null) {
            // The share onboarding flag is only ever set to true here, and only for a company with
            // zero products. A null company leaves the flag unchanged.
            if (myCompany.getProductCount() == 0) {
                shouldShowShareOnboarding = true;
            }
        }

        if (SharedPreferencesHelper.getInstance().isCataloguedPined(catalogue.getId())) {
            textPin.setText(getString(R.string.unpin));
            imagePin.setImageDrawable(getResources().getDrawable(R.drawable.ic_unpin));
        } else {
            textPin.setText(getString(R.string.pin));
            imagePin.setImageDrawable(getResources().getDrawable(R.drawable.ic_pin));
        }

        vExtraBar.setVisibility(View.VISIBLE);

        // The app bar is shown only for a catalogue that is neither a draft nor in editing mode.
        if (!catalogue.isDraft() && !catalogue.isEditingModeOn()) {
            vAppBarLayout.setVisibility(View.VISIBLE);
        } else {
            vAppBarLayout.setVisibility(View.GONE);
        }

        manageUploadingViews(catalogue);

        // The toolbar is looked up and installed as the action bar only once. On later calls the
        // same action bar is reused.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
        }

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        vFakeTitleContainer.setOnClickListener(v -> {
        });

        vFakeTitle.setText(catalogue.getTitle());
        // The subtitle counts the keys of the product map, so each product id counts once.
        vFakeSubtitle.setText(String.format(getString(R.string.products_count), catalogue.getProductList().keySet().size()));

        refreshVisitorsTab();
        refreshInquiriesTab();

        // The edit toolbar title is set only when editing is on and at least one product is
        // selected.
        if (catalogue.isEditingModeOn() && catalogue.selectedProductIds != null &&
                catalogue.selectedProductIds.size() > 0) {
            vEditModeToolbar.setTitle(String.format(getString(R.string.selected), catalogue.selectedProductIds.size()));
        }

        vBar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisitorAnalyticsActivity.beginActivity(self, catalogue.getId());
                HashMap<String, Object> meta = new HashMap<>();
                Catalogue.fillProperties(catalogue, meta);
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "visitors_bar_clicked", meta);
            }
        });

        vBar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReactOrdersActivity.beginActivity(self, catalogue.getId());
                HashMap<String, Object> meta = new HashMap<>();
                Catalogue.fillProperties(catalogue, meta);
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "inquiries_bar_clicked", meta);
            }
        });

        vPreviewCatalogueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> meta = new HashMap<>();
                Catalogue.fillProperties(catalogue, meta);
                meta.put("button_type", "big");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_preview_clicked",
                        meta);
                isPreviewClicked = true;
                generateLinkAndPreviewCatalogue();
            }
        });

        vShareCatalogueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                catalogue.performTitleCheck(new Callback<Boolean>() {
                    @Override
                    public void done(Boolean passed) {
                        if (passed) {
                            if (titleEditPopupWindow != null) {
                                titleEditPopupWindow.dismiss();
                            }
                            setActionBarViews();
                            if (catalogue.getCatalogueShowcase() == null) {
                                catalogue.openShareDialog(self, vShareCatalogueButton, "catalogue_detail_main_share_button");
                            } else {
                                catalogue.openShareDialog(self, vShareCatalogueButton, "catalogue_detail_main_share_button");
                            }
                        }
                    }
                }, getProgressDisplayerFactory(), self, (CoordinatorLayout) vProductsFragment.getView());
            }
        });

        vLeftButtonContainer.setOnClickListener(view -> {
            HashMap<String, Object> meta = new HashMap<>();
            Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "manage_clicked", meta);
            ManageCatalogueFragment.newInstance(this, catalogue.getId()).show(getSupportFragmentManager(), catalogue.getId());
        });

        // Records the title container's horizontal start for the collapse animation. A reported
        // left of 0 falls back to the previous left, so a layout pass at 0 does not reset the
        // value. Slot 1 is always a fixed 70 dp.
        View.OnLayoutChangeListener XChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (left == 0) {

                    left = oldLeft;
                }
                XTranslation[0] = left;
                XTranslation[1] = App.dpToPx(70);
            }
        };

        vFakeTitleContainer.addOnLayoutChangeListener(XChangeListener);

        vFakeSubtitle.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // As long as the stored value is 0, each layout overwrites it. The first layout
                // after a non-zero value has been stored removes the listener, so later layouts
                // cannot move the reference point. If left is 0, the value stays 0, and the next
                // layout records it again.
                if (initialSubtitleX[0] == 0) {
                    //take initial value.
                    initialSubtitleX[0] = left;
                } else {
                    //make the listener unregister itself.
                    vFakeSubtitle.removeOnLayoutChangeListener(this);
                }
            }
        });

        setViews();

        offsetChangedListener =
                new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // Repeated callbacks with an unchanged offset are ignored, so layout and
                        // animation work runs only on real scroll changes.
                        if (verticalOffsetCache != null && verticalOffsetCache.equals(verticalOffset)) {
                            return;
                        }

                        int height = vBarsContainer.getMeasuredHeight();
                        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) vBarsContainer.getLayoutParams();
                        CollapsingToolbarLayout.LayoutParams layoutParams2 = (CollapsingToolbarLayout.LayoutParams) vActionsContainer.getLayoutParams();
                        // When the bars container's height plus its top margin reaches past the
                        // actions container's top margin, the app bar views are laid out again.
                        if (height + layoutParams.topMargin > layoutParams2.topMargin) {
                            setAppBarLayoutViews();
                        }
                        verticalOffsetCache = verticalOffset;
                        // The offset is negative while collapsing. For example, an offset of -120
                        // with a scroll range of 240 gives 0.5, which means half collapsed.
                        animationPercentage = Math.abs((float) verticalOffset / (float) appBarLayout.getTotalScrollRange());
                        animateViewForPercent(animationPercentage);
                    }
                };

        vAppBarLayout.addOnOffsetChangedListener(offsetChangedListener);

        vEditCatalogueFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HashMap<String, Object> meta = new HashMap<>();
                Catalogue.fillProperties(catalogue, meta);
                meta.put("button_type", "small_fab");
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "catalogue_edit_button_clicked", meta);

                if (vProductsFragment != null) {
                    vProductsFragment.startEditing();
                }
            }
        });

        showTagsCount = SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("product_count_in_tags_for_catalogue_" + catalogue.getId());


        //Open fragment
        if (vProductsFragment == null) {
            vFragmentContainer = findViewById(R.id.fragment_container);

            getAlreadyAddedFragments();
            loadFragment();

            setUpBulkProductEdit();
        }

        // The edit button is revealed only when the catalogue is not already in editing mode.
        if (!catalogue.isEditingModeOn()) {
            revealEditButton(null);
        }

        if (!catalogue.isDraft()) {
            setAppBarLayoutViews();
        }

        llShareCatalogue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> meta = new HashMap<>();
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "share_catalogue_onboarding_button_clicked", meta);
                // Hides the onboarding overlay and restores the normal status bar colour before
                // the share flow starts.
                shareCatalogueRevealFrameLayout.setVisibility(View.GONE);
                resetStatusBarColor();
                shareCatalogueFromOnboardingDialog();
            }
        });

        shareCatalogueCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the card behaves the same as tapping the share button inside it,
                // including the analytics event.
                llShareCatalogue.performClick();
            }
        });
        initViews();
    }

}
