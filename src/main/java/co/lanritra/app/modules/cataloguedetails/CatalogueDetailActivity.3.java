package co.lanritra.app.modules.cataloguedetails;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.lanritra.app.Analytics;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.BaseFragment;
import co.lanritra.app.BulkProductTagsDialog;
import co.lanritra.app.Callback;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CatalogueHeadlineDialog;
import co.lanritra.app.CustomNestedScrollView;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.ImageUploadTypeDialog;
import co.lanritra.app.OnProductActionsListener;
import co.lanritra.app.OtherTagsAdapter;
import co.lanritra.app.Product;
import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.R;
import co.lanritra.app.SelfProductTagsAdapter;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.Tag;
import co.lanritra.app.Utility;
import co.lanritra.app.databinding.FragmentBulkEditProductDetailsBinding;
import co.lanritra.app.modules.catalogue_settings.ICatalogueSettingListener;
import co.lanritra.app.modules.cataloguedetails.adapter.BulkProductEditViewPagerAdapter;
import co.lanritra.app.modules.cataloguedetails.dialogs.DialogBulkIncreaseDecreasePricing;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkEditProductDetailsFragment;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkInventoryFragment;
import co.lanritra.app.modules.cataloguedetails.fragment.BulkNotesFragment;
import co.lanritra.app.modules.inventory.OnBulkProductMoreDataChange;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.catalogue.CatalogueManager;
import co.lanritra.app.widget.WrapHeightViewPager;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import io.codetail.widget.RevealFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import org.jdeferred.DoneCallback;

import timber.log.Timber;

/**
 * Host screen for one catalogue: shows its header and stats bars, and a bottom sheet that edits
 * the selected products in bulk across three tabs (details, inventory, notes).
 */
public class CatalogueDetailActivity extends BaseActivity implements CatalogueProductsFragment.EditModeChangedListener, OnProductActionsListener<Product>,
        ImageUploadTypeDialog.UploadTypeListener, CatalogueHeadlineDialog.DialogListener,
        DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener,
        BulkProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, OnBulkProductMoreDataChange, ICatalogueSettingListener {

    TabLayout tabs;
    WrapHeightViewPager viewPager;
    FrameLayout bottomSheet;
    Button buttonTagsRetry;
    EditText editPriceInput;
    EditText editWeightInput;
    Button buttonSavePrice;
    Button buttonSaveWeight;
    RecyclerView vTagsRcView;
    RecyclerView vOtherTagsRcView;
    LinearLayout linearTagsLoading;
    ProgressBar progressTagsLoading;
    LinearLayout linearInputContainer;
    ProductFieldRowView vTitleView;
    TextView textPriceCurrencyLabel;
    ProductFieldRowView vDescriptionView;
    RelativeLayout vProductTags;
    TextView vTags;
    LinearLayout vAddTags;
    LinearLayout vEditButton;
    LinearLayout vRootTagsLayout;
    TextView textOfferDiscount;
    LinearLayout linearOfferDiscount;
    ImageView imageOfferDiscount;
    TextView textRemoveDiscount;
    BottomSheetBehavior mBottomSheetBehavior;
    TextView vBottomSheetToolbarTitle;
    BulkProductEditViewPagerAdapter bulkProductEditViewPagerAdapter;
    BulkEditProductDetailsFragment bulkEditProductDetailsFragment;
    BulkInventoryFragment bulkInventoryFragment;
    BulkNotesFragment bulkNotesFragment;
    ViewPager.OnPageChangeListener onPageChangeListener;
    SelfProductTagsAdapter selfProductTagsAdapter;
    OtherTagsAdapter otherTagsAdapter;
    TextView bulkIncreaseDecreasePrice;
    CustomNestedScrollView nestedScrollBottomSheet;
    SetArrayList<Tag> tagsList;
    SetArrayList<Tag> otherTagList;
    private ImageView imagePin;
    private TextView textPin;
    FloatingActionButton vEditCatalogueFab;
    /**
     * Keyed by String ids; a ConcurrentHashMap rejects null keys and values, so callers must not
     * put null ids or counts here.
     */
    ConcurrentHashMap<String, Long> inventoryHashMap;
    ConcurrentHashMap<String, Integer> productIdHashMap;
    ConcurrentHashMap<String, Integer> inventoryNotLoadedHashMap;
    BulkProductTagsDialog bulkProductTagsDialog;
    private CardView cardPin;
    /**
     * Starts as false in init(); it is a LiveData so observers can react once the catalogue
     * arrives.
     */
    MutableLiveData<Boolean> catalogueLoaded;
    private GoogleApiClient client;
    CardView createCatalogueCardView;
    HorizontalScrollView horizontalScrollView;
    CardView inquiriesCardView;
    LinearLayout llShareCatalogue;
    Catalogue mCatalogue;
    CatalogueDetailViewModel model;
    RevealFrameLayout openGalleryRevealFrameLayout;
    CardView previewCatalogueCardView;
    RevealFrameLayout previewCatalogueFrameLayout;
    CardView shareCatalogueCardView;
    RevealFrameLayout shareCatalogueRevealFrameLayout;
    LinearLayout vActionsContainer;
    AppBarLayout vAppBarLayout;
    LinearLayout vBar1;
    LinearLayout vBar2;
    Toolbar vBarsContainer;
    CoordinatorLayout vContainerView;
    RevealFrameLayout vEditCatalogueFabContainer;
    LinearLayout vEditCatalogueTitleViewContainer;
    LinearLayout vEditCatalogueTitleViewSubContainer;
    Toolbar vEditModeToolbar;
    LinearLayout vExtraBar;
    TextView vFakeSubtitle;
    TextView vFakeTitle;
    LinearLayout vFakeTitleContainer;
    TextView vInquiriesLabelAfter;
    TextView vInquiriesLabelBefore;
    TextView vInquiryNumberTextView;
    LinearLayout vLeftButtonContainer;
    TextView vLiveTextViewAfter;
    TextView vLiveTextViewBefore;
    TextView vNewInquiriesCount;
    TextView vNewVisitorsCount;
    LinearLayout vOpenGallery;
    RelativeLayout vPreviewCatalogue;
    LinearLayout vPreviewCatalogueButton;
    TextView vRemainingTextView;
    LinearLayout vShareCatalogueButton;
    LinearLayout vUploadCoverBar;
    LinearLayout vUploadTextContainer;
    ProgressBar vUploadingProgressBar;
    TextView vUploadingTextView;
    TextView vVisitorsLabelAfter;
    TextView vVisitorsLabelBefore;
    TextView vVisitorsNumberTextView;
    CardView visitorsCardView;

    /**
     * Looks up the views and sets their starting state. Must run before anything touches a view
     * field, since every field here starts null.
     */
    private void init() {
        catalogueLoaded = new MutableLiveData<>();
        catalogueLoaded.setValue(false);
        cardPin = findViewById(R.id.linear_pin);
        textPin = findViewById(R.id.text_pin);
        imagePin = findViewById(R.id.image_pin);
        vContainerView = (CoordinatorLayout) findViewById(R.id.container_view);
        bottomSheet = findViewById(R.id.bottom_sheet);
        vBottomSheetToolbarTitle = findViewById(R.id.bottom_sheet_toolbar_title);
        shareCatalogueCardView = findViewById(R.id.share_catalogue_onboarding_card_view);
        // BottomSheetBehavior.from throws if bottomSheet is not a child of a CoordinatorLayout
        // with that behavior set, so the layout must keep that structure.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Hideable plus zero peek height lets the sheet leave the screen entirely instead of
        // leaving a strip visible when collapsed.
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setPeekHeight(0);
        // The sheet starts hidden and is only revealed when bulk editing begins.
        hideBulkEditBottomSheet();
        vEditCatalogueTitleViewContainer = (LinearLayout) findViewById(R.id.edit_catalogue_title_view_container);
        vEditCatalogueTitleViewSubContainer = (LinearLayout) findViewById(R.id.edit_catalogue_title_view_sub_container);
        vEditModeToolbar = (Toolbar) findViewById(R.id.edit_mode_toolbar);
        vEditModeToolbar.setVisibility(View.GONE);
        vAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        vNewVisitorsCount = findViewById(R.id.new_visitors_count);
        vNewInquiriesCount = findViewById(R.id.new_inquiries_count);
        vFakeTitleContainer = findViewById(R.id.fake_title_container);
        vFakeTitle = findViewById(R.id.fake_title);
        // Placeholder title until the catalogue loads and the real name replaces it.
        vFakeTitle.setText(getString(R.string.loading));
        vFakeSubtitle = findViewById(R.id.fake_subtitle);
        vFakeSubtitle.setText("");
        vInquiryNumberTextView = findViewById(R.id.inquiry_number_text_view);
        vVisitorsNumberTextView = findViewById(R.id.visitors_number_text_view);
        vBar1 = findViewById(R.id.bar1);
        vBar2 = findViewById(R.id.bar2);
        vBarsContainer = findViewById(R.id.toolbar2);
        inquiriesCardView = findViewById(R.id.inquiries_card_view);
        visitorsCardView = findViewById(R.id.visitors_card_view);
        inquiriesCardView.setCardBackgroundColor(getResources().getColor(R.color.mdtp_white));
        visitorsCardView.setCardBackgroundColor(getResources().getColor(R.color.mdtp_white));
        vInquiriesLabelBefore = findViewById(R.id.inquiries_label_before);
        vInquiriesLabelAfter = findViewById(R.id.inquiries_label_after);
        vVisitorsLabelBefore = findViewById(R.id.visitors_label_before);
        vVisitorsLabelAfter = findViewById(R.id.visitors_label_after);
        vActionsContainer = findViewById(R.id.actions_container);
        vExtraBar = findViewById(R.id.extra_bar);
        vActionsContainer.setVisibility(View.GONE);
        vExtraBar.setVisibility(View.GONE);
        vPreviewCatalogueButton = vActionsContainer.findViewById(R.id.preview_catalogue_button);
        vShareCatalogueButton = vActionsContainer.findViewById(R.id.share_button_container);
        vLeftButtonContainer = vActionsContainer.findViewById(R.id.left_button_container);
        vLiveTextViewBefore = findViewById(R.id.live_text_view);
        vLiveTextViewAfter = findViewById(R.id.live_text_view_after);
        vEditCatalogueFab = findViewById(R.id.edit_catalogue_fab);
        vEditCatalogueFabContainer = (RevealFrameLayout) findViewById(R.id.edit_catalogue_fab_container);
        // INVISIBLE rather than GONE keeps the FAB's space in the layout, so nothing shifts when
        // it is shown later.
        vEditCatalogueFab.setVisibility(View.INVISIBLE);
        cardPin.setVisibility(View.INVISIBLE);
        vUploadTextContainer = findViewById(R.id.upload_text_container);
        vUploadCoverBar = findViewById(R.id.upload_cover_bar);
        vUploadingTextView = vUploadCoverBar.findViewById(R.id.uploading_text);
        vRemainingTextView = vUploadCoverBar.findViewById(R.id.uploading_pictures_remaining);
        vUploadingProgressBar = vUploadCoverBar.findViewById(R.id.uploading_progress_bar);
        shareCatalogueRevealFrameLayout = findViewById(R.id.share_catalogue_reveal_layout);
        previewCatalogueFrameLayout = findViewById(R.id.preview_catalogue_reveal_layout);
        previewCatalogueCardView = findViewById(R.id.preview_catalogue_onboarding_card_view);
        vPreviewCatalogue = findViewById(R.id.ll_preview);
        llShareCatalogue = findViewById(R.id.ll_share);
        vOpenGallery = findViewById(R.id.ll_open_gallery);
        cardPin = findViewById(R.id.linear_pin);
        vUploadCoverBar.setVisibility(View.GONE);
        createCatalogueCardView = findViewById(R.id.create_catalogue_onboarding_card_view);
        openGalleryRevealFrameLayout = findViewById(R.id.open_gallery_reveal_layout);
        horizontalScrollView = findViewById(R.id.horizontal_scroll_view);
        // This lookup finds the activity-level tv_tags; initViews() later points vTags at the
        // bulk-edit fragment's tv_tags instead.
        vTags = findViewById(R.id.tv_tags);
        inventoryHashMap = new ConcurrentHashMap<>();
        productIdHashMap = new ConcurrentHashMap<>();
        inventoryNotLoadedHashMap = new ConcurrentHashMap<>();
        // Visible but hidden by its behavior; the behavior state, not View visibility, decides
        // whether the sheet is on screen from here on.
        bottomSheet.setVisibility(View.VISIBLE);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        nestedScrollBottomSheet = findViewById(R.id.nested_scroll_bottom_sheet);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Fetches the catalogue again and observes the result. Because it observes LiveData, the
     * callback can fire more than once, once for each successful emission.
     */
    private void reinitializeCatalogue(String id, Callback<Catalogue> catalogueCallback) {
        CatalogueManager.getInstance().getCatalogue(id, true).observe(this, response -> {
            // Loading and empty emissions are ignored; only a SUCCESS with data updates the
            // screen.
            if (response != null && response.getData() != null && response.getStatus() == Resource.Status.SUCCESS) {
                // A catalogue without a company id is dropped without a toast, so the callback
                // never runs for it.
                if (!TextUtils.isEmpty(response.getData().getBelongsToCompanyId())) {
                    mCatalogue = response.getData();
                    model.setCatalogue(mCatalogue);
                    // The status check repeats the one above and is always true here; only the
                    // null check on the callback matters.
                    if (null != catalogueCallback && response.getStatus() == Resource.Status.SUCCESS) {
                        catalogueCallback.done(mCatalogue);
                    }
                }
            } else if (response != null && response.getStatus() == Resource.Status.ERROR) {
                // Only ERROR shows a toast; any other non-success status stays silent.
                Utility.showToast(getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Builds the three bulk-edit tabs once and reuses them. Each call adds the page listener
     * again, so repeated calls leave several copies registered and each page change runs the
     * handler that many times.
     */
    private void setUpBulkProductEdit() {
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                //set highlight for the selected tab
                nestedBottomSheetScrollUp();
                // The bulk-details binding exists only once the fragment has created its views, so
                // the views are bound lazily on the first page change rather than when the
                // fragment is created.
                if (vTitleView == null) {
                    initViews();
                    highLightCurrentTab(position);
                } else {
                    highLightCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };

        if (bulkEditProductDetailsFragment == null) {
            bulkEditProductDetailsFragment = BulkEditProductDetailsFragment.newInstance();
        }

        if (bulkInventoryFragment == null) {
            bulkInventoryFragment = BulkInventoryFragment.newInstance();
        }

        if (bulkNotesFragment == null) {
            bulkNotesFragment = BulkNotesFragment.newInstance();
        }

        // The catalogue is passed again on every call so reused fragments see the current
        // mCatalogue.
        bulkInventoryFragment.setCatalogue(mCatalogue);
        bulkNotesFragment.setCatalogue(mCatalogue);

        // The adapter is created only once; later calls keep the existing pages, and the tabs stay
        // attached to them.
        if (bulkProductEditViewPagerAdapter == null) {
            SparseArray<BaseFragment> sparseArray = new SparseArray<>();
            sparseArray.put(0, bulkEditProductDetailsFragment);
            sparseArray.put(1, bulkInventoryFragment);
            sparseArray.put(2, bulkNotesFragment);
            bulkProductEditViewPagerAdapter = new BulkProductEditViewPagerAdapter(this, getSupportFragmentManager(), sparseArray);
            viewPager.setAdapter(bulkProductEditViewPagerAdapter);
            // With 3 pages, a limit of 2 keeps all of them alive, so switching tabs never destroys
            // one and its unsaved input.
            viewPager.setOffscreenPageLimit(2);
            tabs.setupWithViewPager(viewPager);

        }

        viewPager.addOnPageChangeListener(onPageChangeListener);
        highLightCurrentTab(0);
        // Posting waits until the pager has laid out its pages, so the first selection runs
        // against fragments whose views exist. onPageSelected is not called by the pager for the
        // starting page, so it is called here by hand.
        viewPager.post(() -> {
            onPageChangeListener.onPageSelected(viewPager.getCurrentItem());
            // Restores the bulk UI when edit mode was already on with products selected, for
            // example after the sheet is rebuilt.
            if (mCatalogue.isEditingModeOn() && mCatalogue.selectedProductIds.size() > 0) {
                onSelectionChanged();
            }
        });

    }

    /**
     * Copies the bulk-details fragment's bound views into fields and wires their listeners. It
     * does nothing when the binding is not ready yet, and the vTitleView check stops it from
     * binding twice.
     */
    private void initViews(){

        // getViews() is called before the null check on the fragment; the check on the next line
        // only guards the binding.
        FragmentBulkEditProductDetailsBinding binding = bulkEditProductDetailsFragment.getViews();

        if (null != bulkEditProductDetailsFragment && null != binding && vTitleView == null) {
            vTitleView = binding.titleInput;
            linearInputContainer = binding.linearInputContainer;
            editPriceInput = binding.editPriceInput;
            textPriceCurrencyLabel = binding.textPriceCurrencyLabel;
            buttonSavePrice = binding.buttonSavePrice;
            editWeightInput = binding.editWeightInput;
            buttonSaveWeight = binding.buttonSaveWeight;
            vDescriptionView = binding.descriptionInput;
            textOfferDiscount = binding.textOfferDiscount;
            vRootTagsLayout = binding.linearTags;
            vTags = binding.tvTags;
            vOtherTagsRcView = binding.otherTagsRecyclerView;
            linearTagsLoading = binding.linearTagsLoading;
            vProductTags = binding.relativeProductTags;
            vEditButton = binding.editButtonLayout;
            vAddTags = binding.linearAddTags;
            buttonTagsRetry = binding.buttonTagsRetry;
            progressTagsLoading = binding.progressTagsLoading;
            vTagsRcView = binding.tagsRecyclerView;
            textRemoveDiscount = binding.textRemoveDiscount;
            imageOfferDiscount = binding.imageOfferDiscount;
            linearOfferDiscount = binding.linearOfferDiscount;
            bulkIncreaseDecreasePrice = binding.textBulkIncreaseDecreasePricing;

            vTitleView.setHint(getString(R.string.type_design_number_or_product_title));
            editPriceInput.setHint(getString(R.string.type_product_price));
            vDescriptionView.setHint(getString(R.string.type_product_desc));

            vTagsRcView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // The adapters wrap tagsList and otherTagList directly, so changes to those lists show
            // up after the adapters are notified.
            selfProductTagsAdapter = new SelfProductTagsAdapter(this, tagsList);
            vTagsRcView.setAdapter(selfProductTagsAdapter);

            vOtherTagsRcView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            otherTagsAdapter = new OtherTagsAdapter(this, otherTagList, this);
            vOtherTagsRcView.setAdapter(otherTagsAdapter);

            buttonTagsRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initTagsLayout();
                }
            });

            vEditButton.setOnClickListener(v -> {
                HashMap<String, Object> otherObjects = new HashMap<>();
                otherObjects.put("productIdList", mCatalogue.selectedProductIds);
                Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(),
                        "edit_tags_layout_clicked", otherObjects);
                // The dialog opens only after the tag list resolves; if that promise fails,
                // nothing is shown.
                getTagList().then((List<String> allTagIds) -> {
                    // The cast assumes getTagList resolves to an ArrayList; any other List type
                    // throws ClassCastException.
                    bulkProductTagsDialog = BulkProductTagsDialog.newInstance((ArrayList<String>) allTagIds, mCatalogue.selectedProductIds, mCatalogue.getId());
                    bulkProductTagsDialog.show(getSupportFragmentManager(), CatalogueDetailActivity.class.getSimpleName());
                });
            });

            // Same flow as the edit button, with a different analytics event name.
            vAddTags.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> otherObjects = new HashMap<>();
                    otherObjects.put("productIdList", mCatalogue.selectedProductIds);
                    Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(),
                            "add_tags_layout_clicked", otherObjects);
                    getTagList().then(new DoneCallback<List<String>>() {
                        @Override
                        public void onDone(List<String> allTagIds) {
                            bulkProductTagsDialog = BulkProductTagsDialog.newInstance((ArrayList<String>) allTagIds, mCatalogue.selectedProductIds, mCatalogue.getId());
                            bulkProductTagsDialog.show(getSupportFragmentManager(), CatalogueDetailActivity.class.getSimpleName());
                        }
                    });
                }
            });


            //Bottom sheet initialization
            initializeBottomSheetViews();
            setUpBulkDiscount();
            // The pager is hidden once its details views are bound; it must be shown again before
            // the bulk tabs can be seen.
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses which products the price change applies to. From "popup_menu", or when nothing is
     * selected, it uses the whole catalogue; otherwise only the selected products. For example,
     * with 2 of 10 selected via the bottom sheet it uses 2, and via popup_menu it uses all 10.
     */
    private void openBulkIncreaseDecreasePriceDialog(String source) {

        Timber.i("DialogStart - IncreaseDecreasePriceDialog");
        // This empty SetArrayList is always replaced by one of the branches below.
        ArrayList<String> productIds = new SetArrayList<>();
        // source must not be null, since equalsIgnoreCase is called on it.
        if(source.equalsIgnoreCase("popup_menu") || mCatalogue.selectedProductIds.size() ==0) {
            productIds = mCatalogue.getProductIds();
        } else {
            productIds = mCatalogue.selectedProductIds;
        }

        // An empty catalogue gets a toast instead of an empty dialog.
        if(null != productIds && productIds.size() >0) {
            // The tag "BulkEditPriceFragment" must match the lookup in
            // dismissBulkIncreaseDecreaseFragment().
            DialogBulkIncreaseDecreasePricing.Companion.newInstance(productIds).show(getSupportFragmentManager(), "BulkEditPriceFragment");
        } else {
            Utility.showToast(getString(R.string.no_products_available_in_the_catalogue));
        }
    }

    /**
     * Finds the dialog by its tag; the cast assumes any fragment under that tag is a
     * DialogFragment.
     */
    private void dismissBulkIncreaseDecreaseFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("BulkEditPriceFragment");
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }
    }
}
