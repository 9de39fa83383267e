package co.lanritra.app.modules.productedit;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.Analytics;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.Catalogue;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.EditProductImagesRowView;
import co.lanritra.app.OtherTagsAdapter;
import co.lanritra.app.Product;
import co.lanritra.app.ProductImageFragment;
import co.lanritra.app.ProductOptionAddedEvent;
import co.lanritra.app.ProductTagsDialog;
import co.lanritra.app.R;
import co.lanritra.app.SelfProductTagsAdapter;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.Tag;
import co.lanritra.app.Utility;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.common.keyboardvisibilityevent.KeyboardVisibilityEvent;
import co.lanritra.app.common.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.inventory.OnProductExtraDataChangeListener;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.premium.DialogUpgradeToPremiumNew;
import co.lanritra.app.modules.productedit.custom.OnCustomFieldChangeListener;
import co.lanritra.app.network.Resource;
import co.lanritra.app.network.model.product.CustomField;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.product.CustomFieldManager;
import co.lanritra.app.widget.WrapHeightViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import io.codetail.widget.RevealFrameLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import net.yazeed44.imagepicker.util.Picker;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

public class ProductEditActivity extends BaseActivity implements Picker.PickListener, Picker.VideoPickListener,
        ProductImageFragment.SwatchListener, ProductImageFragment.ImageLoadListener,
        EditProductImagesRowView.EditProductImagesListener, ProductImageFragment.ImageClickListener,
        DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener, ProductTagsDialog.DialogListener,
        AdapterView.OnItemClickListener, EditProductDetailsFragment.OnProductEditListener,
        OnProductExtraDataChangeListener, AdapterView.OnItemSelectedListener, OnProductMoqChangeListener,
        OnCustomFieldChangeListener, IOnCustomFieldClickListener {
    EditProductDetailsFragment editProductDetailsFragment;
    private FloatingActionButton fabCreateVariant;
    private LinearLayout linearProductSaveProgress;
    LinearLayout linearProductSaveProgressFab;
    Catalogue mCatalogue;
    String mCatalogueId;
    Product mProduct;
    private Long moq;
    private NestedScrollView nestedScrollBottomSheet;
    OtherTagsAdapter otherTagsAdapter;
    private String privateNotes;
    ProductTagsDialog productTagsDialog;
    private RevealFrameLayout revealSaveProgressContainer;
    SelfProductTagsAdapter selfProductTagsAdapter;
    private AppCompatSpinner spinnerProductType;
    private String supplierDetails;
    SetArrayList<Tag> tagsList;
    private ProductEditViewModel model;

    String mProductId;
    TabLayout tabs;
    ProductFragmentPagerAdapter mPagerAdapter;
    WrapHeightViewPager viewPager;

    LinearLayout vAddTags;
    CoordinatorLayout vContainerView;
    TextView vOrganizeProductText;
    RecyclerView vOtherTagsRcView;
    EditProductImagesRowView vProductImagesEditView;
    RelativeLayout vProductTags;
    LinearLayout vRootTagsLayout;
    RelativeLayout vSaveBar;
    LinearLayout vSaveBarSaveButton;
    FloatingActionButton vSaveFabButton;
    RevealFrameLayout vSaveFabContainer;
    TextView vTags;

    // Catalogue tags that the product does not have yet
    SetArrayList<Tag> otherTagList;

    Boolean keyboardVisible;
    private float bottomSheetOffset;
    private String productWeight;
    private ArrayList<CustomField> customFieldList;
    private boolean executeOnItemSelected;


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_TAGS)) {
            // The index comes from the adapter and is checked against the list, since the list can
            // shrink while earlier saves complete.
            if (otherTagList != null && otherTagList.size() > i) {

                final Tag tag = otherTagList.get(i);
                final int position = i;
                // The in-progress flag is set before the save so the row shows its pending state;
                // both the done and the fail paths clear it again.
                tag.setApiInProgress(true);
                otherTagsAdapter.notifyItemChanged(position);

                HashMap<String, Object> eventMap = new HashMap<>();
                eventMap.put("tag_title", tag.getTitle());
                eventMap.put("product_id", mProduct.getId());
                eventMap.put("source", "recyclerview_item");
                eventMap.put("catalogue_id", mCatalogueId);
                Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "product_tag_added", eventMap);

                final Tag newTag = new Tag();
                // The same timestamp is given to the product tag and, on success, to the catalogue
                // tag, so both carry one creation time.
                final long timeInMilliSeconds = System.currentTimeMillis();
                newTag.setT(timeInMilliSeconds);
                newTag.setV(true);
                newTag.setTitle(tag.getTitle());
                // The position of the new tag is the current number of product tags, so it is
                // appended after the existing ones.
                newTag.setP(Long.valueOf(tagsList.size()));

                // The product is saved with the new tag first; local lists and the catalogue are
                // updated only after the save succeeds, so a failed save leaves the tag in the
                // "other tags" list.
                Promise<Object, Exception, Void> promise = mProduct.addTagAndSave(newTag);
                if (promise != null) {
                    promise.then(new DoneCallback<Object>() {
                        @Override
                        public void onDone(Object o) {
                            tag.setApiInProgress(false);
                            otherTagsAdapter.notifyItemChanged(position);
                            mCatalogue.addTag(newTag.getTitle(), timeInMilliSeconds);
                            tagsList.add(newTag.getTitle(), newTag);
                            otherTagList.remove(tag.getTitle());
                            otherTagsAdapter.setTagsList(otherTagList);
                            selfProductTagsAdapter.setTagsList(tagsList);
                            updateUI();
                        }
                    }).fail(new FailCallback<Exception>() {
                        @Override
                        public void onFail(Exception e) {
                            tag.setApiInProgress(false);
                            // On failure the tag is taken back off the product so that the
                            // in-memory product matches what the server holds.
                            mProduct.removeTag(tag.getTitle());
                            // The row is redrawn only while the activity is still alive, because
                            // the callback can arrive after it has started finishing.
                            if (!isFinishing()) {
                                otherTagsAdapter.notifyItemChanged(position);
                            }
                        }
                    });
                }

                Utility.showSnackbarToast(vContainerView, getString(R.string.saving_product_tag), getResources().getColor(R.color.contextual_outline_color));
            }
        } else {
            DialogUpgradeToPremium.newInstance(PremiumFeatureName.PRODUCT_TAGS).show(getFragmentManager(), "");
        }
    }

    @Override
    public void onPrivateNoteChanged(String text, String privateNote) {
        privateNotes = privateNote;
        checkSaveButton();
    }

    @Override
    public void onSupplierInfoChanged(String text, String supplierInfo) {
        supplierDetails = supplierInfo;
        checkSaveButton();
    }

    @Override
    public void onProductExtraDataChanged(String text, String privateNote, String supplierInfo) {
        privateNotes = privateNote;
        supplierDetails = supplierInfo;
        checkSaveButton();
    }

    @Override
    public void onWeightChange(String weight) {
        if (TextUtils.isEmpty(weight)) {
            productWeight = weight;
        } else {
            // Input that cannot be parsed as a number is stored as an empty string rather than
            // kept as typed; empty input is stored unchanged.
            Double convertedDouble = NumberFormatter.toDouble(weight);

            if (convertedDouble == null) {
                productWeight = "";
            } else {
                productWeight = NumberFormatter.toDouble(weight).toString();
            }
        }
        checkSaveButton();
    }

    @Override
    public void onMoqChange(String moq) {
        // Whatever NumberFormatter.toLong returns for unparsable text is stored as the MOQ.
        this.moq = NumberFormatter.toLong(moq);
        checkSaveButton();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        /**
          The spinner calls onItemSelected once when it is initialised. That first call only
          switches the container; executeOnItemSelected is set afterwards so that later
          selections go through the premium check.
         */
        if (executeOnItemSelected) {
            // A non-null tag on the spinner marks a selection made by code, such as the reset to
            // position 0 below. It is consumed here so that the reset does not run the premium
            // check again.
            if (spinnerProductType.getTag() != null) {
                spinnerProductType.setTag(null);
                changeSetContainer(position);
            } else {
                if (spinnerProductType.getSelectedItemPosition() == 0) {
                    changeSetContainer(position);
                } else if (spinnerProductType.getSelectedItemPosition() == 1) {
                    if (Utility.isFeatureAllowed(PremiumFeatureName.SET_WISE_ORDERING.name())) {
                        changeSetContainer(position);
                    } else {
                        // Without the set-wise ordering feature, the selection returns to the
                        // first item and the upgrade dialog is shown; the callback this triggers
                        // only changes the container.
                        setProductTypeSelection(0);
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.SET_WISE_ORDERING).show(getFragmentManager(), "");
                    }
                }
            }

        } else {
            changeSetContainer(position);
            executeOnItemSelected = true;
        }

        // The quantity type is refreshed after every selection, including the first one.
        editProductDetailsFragment.setQuantityType();

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Later selections are still gated even when the first callback reports nothing selected.
        executeOnItemSelected = true;
    }

    @Override
    public void onCustomFieldDataChanged(String s, ArrayList<CustomField> customFieldList) {
        this.customFieldList = customFieldList;
        checkSaveButton();
    }

    @Override
    public void onManageCustomFieldClick() {
        // Page index 4 is the custom fields tab in the order used by getPageTitle.
        viewPager.setCurrentItem(4);
    }

    @Override
    public boolean onAllowVideoPick(FragmentManager fragmentManager) {
        // Returning false blocks the video picker after the upgrade dialog is shown.
        if (!Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PRODUCT_VIDEO)) {
            DialogUpgradeToPremiumNew.Companion.newInstance(PremiumFeatureName.PRODUCT_VIDEO).show(fragmentManager,
                    "");
            return false;
        }
        return true;
    }

    /**
     * Builds the catalogue tags that the product does not yet have. The catalogue list is copied
     * before iteration, so changes to the catalogue during the loop do not affect it.
     */
    public void initTagsLayout() {
        SetArrayList<Tag> productTagList = mProduct.getProductTagList();
        tagsList = productTagList;
        otherTagList = new SetArrayList<>();
        if (mCatalogue != null && mCatalogue.getCatalogueTags() != null
                && mCatalogue.getCatalogueTags().size() != 0) {
            for (Tag tag : new ArrayList<>(mCatalogue.getCatalogueTagsList())) {
                // A tag the product already has is skipped and removed from the list in case an
                // earlier pass added it.
                if (productTagList != null && productTagList.get(tag.getTitle()) != null) {
                    otherTagList.remove(tag.getTitle());
                    continue;
                }
                otherTagList.add(tag.getTitle(), tag);
            }
            otherTagsAdapter.setTagsList(otherTagList);
        } else {
            otherTagList.clear();
            otherTagsAdapter.setTagsList(otherTagList);
        }
        updateUI();
    }

    private void updateUI() {
        if (Utility.enableProductTags()) {
            vRootTagsLayout.setVisibility(View.VISIBLE);
            if (mProduct != null && tagsList != null && tagsList.size() != 0) {
                vProductTags.setVisibility(View.VISIBLE);
                vAddTags.setVisibility(View.GONE);
                vOrganizeProductText.setVisibility(View.GONE);
                selfProductTagsAdapter.setTagsList(tagsList);
                vTags.setText(String.format(getString(R.string.tags_selected_value), tagsList.size()));
            } else {
                vProductTags.setVisibility(View.GONE);
                vAddTags.setVisibility(View.VISIBLE);
                vOrganizeProductText.setVisibility(View.VISIBLE);
                vTags.setText(getString(R.string.tags));
            }
            // otherTagList must have been set by initTagsLayout before this runs with tags
            // enabled; otherwise this line throws a NullPointerException.
            if (otherTagList.size() == 0) {
                vOtherTagsRcView.setVisibility(View.GONE);
            } else {
                vOtherTagsRcView.setVisibility(View.VISIBLE);
            }
        } else {
            // When tags are off, an open tag dialog is closed so it cannot edit tags that are now
            // hidden.
            vRootTagsLayout.setVisibility(View.GONE);
            if (productTagsDialog != null) {
                productTagsDialog.dismiss();
            }
        }
    }

    public void setKeyboardListener() {
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                keyboardVisible = isOpen;
            }
        });
    }

    private void nestedBottomSheetScrollUp() {
        nestedScrollBottomSheet.fullScroll(View.FOCUS_UP);
        nestedScrollBottomSheet.smoothScrollTo(0, 0);
    }

    /**
     * showProgress forces the progress view on at once. Otherwise the progress view stays up while
     * any product update or custom field save for this product is still running.
     */
    private void updateProgressBarAndSaveButton(Boolean showProgress) {
        ArrayList<String> productIdList = new ArrayList<>();
        if (mProduct != null) {
            productIdList.add(mProduct.getId());
        }
        if (showProgress) {
            // The progress view replaces whichever save control is visible: the inline save bar or
            // the floating button.
            if (vSaveBar.getVisibility() == View.VISIBLE) {
                linearProductSaveProgress.setVisibility(View.VISIBLE);
                vSaveBarSaveButton.setVisibility(View.GONE);
                revealSaveProgressContainer.setVisibility(View.GONE);
                linearProductSaveProgressFab.setVisibility(View.GONE);
                vSaveFabButton.setVisibility(View.GONE);
            } else {
                revealSaveProgressContainer.setVisibility(View.VISIBLE);
                linearProductSaveProgressFab.setVisibility(View.VISIBLE);
                vSaveFabContainer.setVisibility(View.GONE);
            }
            return;
        }
        if (!ProductManager.getInstance().isProductUpdatesInProgress(productIdList)
                && !CustomFieldManager.INSTANCE.isSaveApiCallInProgress(mProduct.getId())) {
            linearProductSaveProgress.setVisibility(View.GONE);
            vSaveBarSaveButton.setVisibility(View.VISIBLE);
            if (isSaveButtonNeeded()) {
                revealSaveFabButton(null);
            } else {
                hideSaveFabButton(hidden -> {});
            }
            hideSaveProgressFabButton();
        } else {
            linearProductSaveProgress.setVisibility(View.VISIBLE);
            vSaveBarSaveButton.setVisibility(View.GONE);
            revealSaveProgressContainer.setVisibility(View.VISIBLE);
            linearProductSaveProgressFab.setVisibility(View.VISIBLE);
            vSaveFabButton.setVisibility(View.GONE);
        }
    }

    private void setUpObserver() {
        model.getShowCreateVariantFab().observe(this, show -> updateCreateVariantFabVisibility(bottomSheetOffset));
        model.getShowCreateVariantTutorial().observe(this, show -> showCreateVariantFab());
        model.getDeleteVideoResponse().observe(this, resource -> {
            Snackbar snackbarToastPermanent = Utility.getSnackbarToastPermanent(vContainerView,
                    getString(R.string.deleting_video), ContextCompat.getColor(this, R.color.contextual_outline_color));
            // A new permanent snackbar is built on every emission, so the loading snackbar
            // dismissed on failure is not the one that was shown. A successful delete leaves the
            // loading one showing until replaced.
            if (resource.getStatus() == Resource.Status.LOADING) {
                snackbarToastPermanent.show();
            } else if (resource.getStatus() == Resource.Status.SUCCESS) {
                // The deleted video is removed from the in-memory product even if the activity is
                // finishing, so the data stays consistent.
                HashMap<String, Object> videos = mProduct.getVideos();
                if (videos != null) {
                    videos.remove(resource.getData());
                }
                if (isFinishing()) {
                    return;
                }
                Utility.showSnackbarToast(vContainerView, getString(R.string.video_deleted),
                        ContextCompat.getColor(this, R.color.dark_primary));
                vProductImagesEditView.refresh();
                mPagerAdapter.notifyDataSetChanged();
            } else {
                // While finishing, a toast is used because the snackbar's container is going away.
                if (isFinishing()) {
                    Utility.showToast(resource.getException().getMessage());
                    return;
                }
                snackbarToastPermanent.dismiss();
                Utility.showSnackbarToast(vContainerView, resource.getException().getMessage(),
                        getResources().getColor(R.color.alert_red));
            }
        });
        model.getVideoStatusResponse().observe(this, processed -> {
            // Polling is cancelled once the activity is finishing, so the result is not applied to
            // views that are being torn down.
            if (isFinishing()) {
                stopVideoStatusPolling();
                return;
            }
            if (processed) {
                setVideoClickable(true);
            }
        });
    }

    /**
     * Polling starts only when the video is known and marked unprocessed; an unknown (null) status
     * does neither.
     */
    private void startVideoStatusPolling() {
        String videoId = mProduct.getVideoId();
        if (videoId != null) {
            Boolean videoProcessed = mProduct.isVideoProcessed(videoId);
            if (videoProcessed != null && !videoProcessed) {
                model.pollForStatus(videoId);
            } else if (videoProcessed != null) {
                setVideoClickable(true);
            }
        }
    }

    private void setVideoClickable(boolean clickable) {
        vProductImagesEditView.setAllowVideoClick(clickable);
        vProductImagesEditView.refresh();
    }

    private void stopVideoStatusPolling() {
        model.cancelPollingForVideoStatus();
    }

    private void updateCreateVariantFabVisibility(float slideOffset) {
        if (TextUtils.isEmpty(mProductId)) {
            return;
        }
        Boolean productOptionCreationFabVisibility = model.getProductOptionCreationFabVisibility(mProductId);
        // Shown only on the variants tab once the bottom sheet is opened far enough
        if (productOptionCreationFabVisibility != null && productOptionCreationFabVisibility
                && tabs.getSelectedTabPosition() == 1 && slideOffset > 0.2) {
            // show() and hide() are called only on a change in visibility, so the animation is not
            // restarted on each slide event.
            if (fabCreateVariant.getVisibility() != View.VISIBLE) {
                fabCreateVariant.show();
            }
        } else if (fabCreateVariant.getVisibility() == View.VISIBLE) {
            fabCreateVariant.hide();
        }
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return vContainerView;
    }

    private void showCreateVariantFab() {}

    public void closeBottomSheetWithEditingOn() {}

    public void onEventMainThread(ProductOptionAddedEvent event) {}

    @Override
    public void onProductChanged() {}

    public class ProductEditViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The fragments are keyed by page position; getItem returns null for a position that has
         * no entry.
         */
        private final SparseArray<BaseFragment> mFragments;

        ProductEditViewPagerAdapter(FragmentManager fm, SparseArray<BaseFragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // The titles must follow the page order of mFragments; other positions get an empty
            // title.
            switch (position) {
                case 0:
                    return getString(R.string.basic_info);
                case 1:
                    return getString(R.string.variants);
                case 2:
                    return getString(R.string.inventory);
                case 3:
                    return getString(R.string.more);
                case 4:
                    return getString(R.string.custom_fields);
            }
            return "";
        }

        /**
         * Both tab views inflate the same layout; selection is shown only by the bold title and
         * the visible indicator.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(ProductEditActivity.this).inflate(R.layout.product_edit_tabs, null);
            AppCompatTextView title = (AppCompatTextView) v.findViewById(R.id.text_tab_title);
            title.setText(getPageTitle(position));
            title.setTypeface(title.getTypeface(), Typeface.NORMAL);

            View viewTabSelected = v.findViewById(R.id.view_tab_selected);
            viewTabSelected.setVisibility(View.INVISIBLE);
            return v;
        }

        public View getSelectedTabView(int position) {
            View v = LayoutInflater.from(ProductEditActivity.this).inflate(R.layout.product_edit_tabs, null);
            TextView title = (TextView) v.findViewById(R.id.text_tab_title);
            title.setText(getPageTitle(position));
            title.setTypeface(title.getTypeface(), Typeface.BOLD);

            View viewTabSelected = v.findViewById(R.id.view_tab_selected);
            viewTabSelected.setVisibility(View.VISIBLE);
            return v;
        }

    }

    public static class ProductFragmentPagerAdapter extends FragmentStatePagerAdapter {

        private final SetArrayList<String> productIds = new SetArrayList<>();

        private final BaseActivity context;
        private final Catalogue mCatalogue;
        String startingId;

        public ProductFragmentPagerAdapter(FragmentManager fm, BaseActivity context, final Catalogue mCatalogue, String startingId, HashMap<Integer, String> positionMap) {
            super(fm);
            this.context = context;
            this.mCatalogue = mCatalogue;
            this.startingId = startingId;

            // When the catalogue holds temporary product ids, paging follows them (or positionMap)
            // instead of the catalogue product map, and no sorting is applied.
            if (this.mCatalogue.temporaryProductIds.size() > 0) {
                if (positionMap != null) {
                    // positionMap is read by keys 0..size-1, so the keys must be dense from 0; a
                    // missing key yields null, which is then added as a product id.
                    for (int i = 0; i < positionMap.size(); i++) {
                        productIds.add(positionMap.get(i));
                    }
                } else {
                    for (int i = 0; i < this.mCatalogue.temporaryProductIds.size(); i++) {
                        productIds.add(this.mCatalogue.temporaryProductIds.get(i));
                    }
                }

            } else {
                final HashMap mProductMap = this.mCatalogue.getProductList();
                for (String s : (Set<String>) mProductMap.keySet()) {
                    productIds.add(s);
                }

                Collections.sort(productIds, new Comparator<String>() {
                    @Override
                    public int compare(String productId1, String productId2) {
                        // Sort order is the numeric value stored against each product id in the
                        // catalogue product map; an entry that is not a Long sorts as 0, so it
                        // comes before all positive positions. Integer.parseInt on the decimal
                        // text throws if the stored Long is outside the int range.
                        int p1 = (mProductMap.get(productId1) instanceof Long) ? Integer.parseInt("" + mProductMap.get(productId1)) : 0;
                        int p2 = (mProductMap.get(productId2) instanceof Long) ? Integer.parseInt("" + mProductMap.get(productId2)) : 0;
                        return Integer.compare(p1, p2);
                    }
                });
            }
        }

        public String getProductIdForPosition(int position) {
            return productIds.get(position);
        }

        public int getPositionForProduct(String productId) {
            return productIds.indexOf(productId);
        }

        public void removeProduct(String productId) {

            productIds.remove(productId);
        }

        /**
         * Returns the id to show after productId is removed. size here is the last index, not the
         * count. With three ids and the current one last (index 2), it returns index 1; with two
         * ids and the current one last, size - 1 is 0, so it falls to min(2, 1) and returns index
         * 1, the current id itself. With a single id, null is returned.
         */
        public String getNextProductId(String productId) {

            // An unknown productId gives -1, and min(0, size) then returns the first id.
            int currentIndex = productIds.indexOf(productId);
            int size = productIds.size() - 1;

            if (size == 0)
                return null;

            if (size == currentIndex) {
                if (size - 1 > 0) {
                    return getProductIdForPosition(size - 1);
                } else {
                    return getProductIdForPosition(Math.min(currentIndex + 1, size));
                }
            } else {
                return getProductIdForPosition(Math.min(currentIndex + 1, size));
            }
        }

        @Override
        public Fragment getItem(int position) {
            return getProductImageFragment(productIds.get(position));
        }

        @Override
        public int getCount() {
            return productIds.size();
        }

        public Fragment getProductImageFragment(final String productId) {
            return ProductImageFragment.newInstance(productId, startingId);
        }

        /**
         * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so removed or
         * reordered product ids are picked up instead of keeping stale fragments.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
