package co.lanritra.app.modules.productedit;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CustomMoveUpBehaviour;
import co.lanritra.app.DataManager;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.EditProductImagesRowView;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.OtherTagsAdapter;
import co.lanritra.app.PriceFieldRowView;
import co.lanritra.app.Product;
import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.ProductImageFragment;
import co.lanritra.app.ProductTagsDialog;
import co.lanritra.app.R;
import co.lanritra.app.SelfProductTagsAdapter;
import co.lanritra.app.SetArrayList;
import co.lanritra.app.Tag;
import co.lanritra.app.Utility;
import co.lanritra.app.modules.inventory.OnProductExtraDataChangeListener;
import co.lanritra.app.modules.productedit.custom.OnCustomFieldChangeListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import io.codetail.widget.RevealFrameLayout;
import java.util.HashMap;
import net.yazeed44.imagepicker.util.Picker;
import org.jdeferred.DoneCallback;

/**
 * Screen for viewing and editing the products of one catalogue, paged horizontally, with a bottom
 * sheet that holds the edit form. Opening the sheet to half or full height switches it into edit
 * mode.
 */
public class ProductEditActivity extends BaseActivity implements Picker.PickListener,
        Picker.VideoPickListener,
        ProductImageFragment.SwatchListener,
        ProductImageFragment.ImageLoadListener,
        EditProductImagesRowView.EditProductImagesListener,
        ProductImageFragment.ImageClickListener,
        DialogProductShare.DialogListener,
        DialogChooseAppShareImages.DialogListener,
        ProductTagsDialog.DialogListener,
        AdapterView.OnItemClickListener,
        EditProductDetailsFragment.OnProductEditListener,
        OnProductExtraDataChangeListener,
        AdapterView.OnItemSelectedListener, OnProductMoqChangeListener, OnCustomFieldChangeListener, IOnCustomFieldClickListener {

    private AppCompatSpinner spinnerProductType;
    CoordinatorLayout vContainerView;
    ImageView vProductImage;
    RecyclerView vTagsRcView;
    RecyclerView vOtherTagsRcView;
    LinearLayout vAddTags;
    LinearLayout vEditButton;
    RevealFrameLayout vEditFabContainer;
    FloatingActionButton vEditFabButton;
    RevealFrameLayout vSaveFabContainer;
    FloatingActionButton vSaveFabButton;
    RelativeLayout vSaveBar;
    ImageView vSaveBarCloseButton;
    LinearLayout vSaveBarSaveButton;
    private LinearLayout linearProductSaveProgress;
    private RevealFrameLayout revealSaveProgressContainer;
    LinearLayout linearProductSaveProgressFab;
    LinearLayout vRootTagsLayout;
    PriceFieldRowView vSetPriceInput;
    Toolbar toolbar;
    TabLayout tabs;
    LinearLayout linearRippleContainer;
    LinearLayout bottomSheet;

    private ProductEditViewModel model;

    Product mProduct;
    Catalogue mCatalogue;
    String mProductId;
    String mCatalogueId;
    HashMap<Integer, String> productIdsMap;
    CustomMoveUpBehaviour mBottomSheetBehavior;
    int savedBottomSheetState;
    boolean editMode;

    ViewPager mPager;
    ProductFragmentPagerAdapter mPagerAdapter;

    EditProductDetailsFragment editProductDetailsFragment;

    SelfProductTagsAdapter selfProductTagsAdapter;
    OtherTagsAdapter otherTagsAdapter;
    SetArrayList<Tag> tagsList;
    SetArrayList<Tag> otherTagList;
    ProductTagsDialog productTagsDialog;

    String startingProductId;

    Boolean mShouldCreateNew;

    //variables for creating set
    private LinearLayout linearSetContainer;
    private ProductFieldRowView setNameInput;
    private ProductFieldRowView setQuantityInput;
    Boolean keyboardVisible;

    private float bottomSheetOffset;
    private boolean showFabTutorialPrompt;
    private boolean isFabTutorialShownForState;

    /**
     * Runs once the details fragment has its views, since many fields here are read through
     * editProductDetailsFragment.getViews(). vOtherTagsRcView, vEditButton, vAddTags, tabs,
     * linearRippleContainer and model are used here but not assigned here, so they must be set
     * before this is called.
     */
    private void editProductFragmentLoaded() {
        vContainerView = findViewById(R.id.container_view);
        vProductImage = findViewById(R.id.product_image);
        vEditFabContainer = findViewById(R.id.fabb_container);
        vEditFabButton = findViewById(R.id.fab_button);
        vSaveFabContainer = findViewById(R.id.save_fab_container);
        vSaveFabButton = findViewById(R.id.save_fab_button);
        linearProductSaveProgressFab = findViewById(R.id.linear_product_save_progress_fab);
        vSaveFabButton.setBackgroundTintList(ColorStateList.valueOf(
                getResources().getColor(R.color.dark_primary)));
        bottomSheet = (LinearLayout) findViewById(R.id.bottom_sheet);
        vSaveBar = findViewById(R.id.save_bar);
        vSaveBar.setVisibility(View.GONE);
        vSaveBarCloseButton = vSaveBar.findViewById(R.id.save_bar_close_button);
        linearProductSaveProgress = vSaveBar.findViewById(R.id.linear_product_save_progress);
        revealSaveProgressContainer = findViewById(R.id.reveal_save_progress_container);
        vSaveBarSaveButton = vSaveBar.findViewById(R.id.save_bar_save_button);
        // The set related inputs belong to the fragment's layout, not the activity's, so they are
        // looked up through the fragment.
        spinnerProductType = editProductDetailsFragment.getViews().spinnerProductType;
        linearSetContainer = editProductDetailsFragment.getViews().linearSetContainer;
        setNameInput = editProductDetailsFragment.getViews().setNameInput;
        setQuantityInput = editProductDetailsFragment.getViews().setQuantityInput;
        vSetPriceInput = editProductDetailsFragment.getViews().setPriceInput;
        setNameInput.getEditText().setHint(getString(R.string.set_name));
        setNameInput.getEditText().setMaxLines(1);
        setNameInput.getEditText().setSingleLine(true);
        setNameInput.removePaddingRight(setNameInput);
        setQuantityInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        setQuantityInput.getEditText().setHint(getString(R.string.quantity));
        setQuantityInput.removePaddingRight(setQuantityInput);

        otherTagsAdapter = new OtherTagsAdapter(this, otherTagList, this);
        vOtherTagsRcView.setAdapter(otherTagsAdapter);

        vRootTagsLayout = editProductDetailsFragment.getViews().linearTags;
        vTagsRcView = editProductDetailsFragment.getViews().tagsRecyclerView;
        vTagsRcView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selfProductTagsAdapter = new SelfProductTagsAdapter(this, tagsList);
        vTagsRcView.setAdapter(selfProductTagsAdapter);
        discountClickListener();
        setKeyboardListener();
        spinnerProductType.setOnItemSelectedListener(this);

        vEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips opening a second tags dialog while one is already showing.
                if (productTagsDialog == null || !productTagsDialog.isVisible()) {
                    productTagsDialog = ProductTagsDialog.newInstance(mCatalogue.getId(), mProduct.getId());
                    productTagsDialog.show(getSupportFragmentManager(), ProductEditActivity.class.getSimpleName());
                }
            }
        });

        vAddTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product loads asynchronously, so a tap can arrive before mProduct is set.
                // The toast tells apart being offline from still loading.
                if (mProduct == null) {
                    if (!NetworkManager.isNetworkConnected()) {
                        Utility.showToast(getString(R.string.please_connect_to_the_internet));
                    } else {
                        Utility.showToast(getString(R.string.loading_product));
                    }
                    return;
                }
                if (productTagsDialog == null || !productTagsDialog.isVisible()) {
                    productTagsDialog = ProductTagsDialog.newInstance(mCatalogue.getId(), mProduct.getId());
                    productTagsDialog.show(getSupportFragmentManager(), ProductEditActivity.class.getSimpleName());
                }
            }
        });

        vSaveBarSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                Product.fillProperties(mProduct, map);
                Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "save_button_clicked", map);
                saveButtonClicked();
            }
        });

        vSaveBarCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                Product.fillProperties(mProduct, map);
                Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "close_button_clicked", map);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });


        vSaveFabButton.setVisibility(View.GONE);
        vEditFabButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));

        mPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // products does not rebuild their fragments.
        mPager.setOffscreenPageLimit(3);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set by onPageSelected and consumed once the scroll settles, so a drag that returns
            // to the same page triggers no save or reload.
            boolean pageChanged = false;

            @Override
            public void onPageSelected(int position) {
                pageChanged = true;
                mBottomSheetBehavior.setAllowDragging(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (!pageChanged) return;
                    pageChanged = false;
                    // Pending edits are saved against mProduct before mProductId is changed, so
                    // they go to the product being left and not the newly shown one.
                    if (isSaveButtonNeeded()) {
                        saveProduct(mProduct, null);
                    }
                    int p = mPager.getCurrentItem();
                    mProductId = mPagerAdapter.getProductIdForPosition(p);
                    // Video status polling is stopped before loading the next product, so polling
                    // for the old one does not keep running.
                    stopVideoStatusPolling();
                    loadProduct(mProductId, true);

                    // A fully expanded sheet drops back to half height on a page change, so the
                    // new product's image is visible again.
                    if (mBottomSheetBehavior != null && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }
                }
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.edit_product));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The cast assumes the layout gives bottomSheet a CustomMoveUpBehaviour. A plain
        // BottomSheetBehavior would throw ClassCastException here.
        mBottomSheetBehavior = (CustomMoveUpBehaviour) BottomSheetBehavior.from(bottomSheet);
        model.isCanBottomSheetScrollDown().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean canScrollDown) {
                // LiveData can deliver null, which would fail when unboxed into setAllowDragging.
                // Such values are ignored.
                if (canScrollDown != null) {
                    mBottomSheetBehavior.setAllowDragging(canScrollDown);
                }
            }
        });
        // A peek height of 0 means the collapsed sheet is fully hidden.
        mBottomSheetBehavior.setPeekHeight(0);
        bottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside edit mode, tapping the sheet toggles the meta view and consumes the
                // release. In edit mode, touches pass through to the form.
                if (editMode) {
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleMetaView();
                    return true;
                }
                return false;
            }
        });

        vEditFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                Product.fillProperties(mProduct, map);
                Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "edit_fab_button_clicked", map);
                linearRippleContainer.setVisibility(View.GONE);
                animateOpenBottomSheetWithEditingOn();
            }
        });

        vSaveFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                Product.fillProperties(mProduct, map);
                Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "save_fab_button_clicked", map);
                saveButtonClicked();
            }
        });

        // A one element array, so the anonymous callback can update the previous top between
        // onSlide calls. It starts at 0, so the first diff equals the first top.
        float prev[] = {0f};
        bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, including keyboard resize. Nothing here is done
                // outside edit mode.
                int top = bottomSheet.getTop();
                if (!editMode) return;
                // keyboardVisible is a Boolean and is unboxed here. It must be set, presumably by
                // setKeyboardListener, before the first layout in edit mode, or this throws
                // NullPointerException.
                if (keyboardVisible) {
                    if (mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED && mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_DRAGGING)
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // Tabs 1 and 2 never show the save bar. For other tabs, a sheet top between 15dp
                // and 65dp is a dead band that changes neither the bar nor the fab, which avoids
                // flicker near the threshold.
                if (top <= App.dpToPx(65) &&
                        (tabs.getSelectedTabPosition() != 1 &&
                                tabs.getSelectedTabPosition() != 2)) {
                    if (top < App.dpToPx(15)) {
                        hideSaveFabButton(null);
                        hideSaveProgressFabButton();
                        vSaveBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    vSaveBar.setVisibility(View.GONE);
                    revealSaveFabButton(null); // reveal if necessary
                    updateProgressBarAndSaveButton(false);
                }
                // The toolbar is pushed up by however much the sheet top is above 95dp. For
                // example, a top of 40dp gives a margin of -55dp, and any top at or below 95dp
                // clamps the margin to 0 or below, never positive.
                int toolBarOffset = bottomSheet.getTop() - App.dpToPx(95);
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                int newToolbarTopMargin = Math.min(0, toolBarOffset);
                if (newToolbarTopMargin != layoutParams.topMargin) { // to avoid continuous layout changes
                    layoutParams.topMargin = Math.min(0, toolBarOffset);
                    toolbar.setLayoutParams(layoutParams);
                }
            }
        });

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheetView, int newState) {
                // Records every state, including dragging and settling, for later use elsewhere.
                savedBottomSheetState = newState;
                if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    setEditMode(true);
                }

                // Re-enables scrolling down whenever the sheet leaves the expanded state, so the
                // stored flag cannot stay false once collapsed.
                if (newState != BottomSheetBehavior.STATE_EXPANDED) {
                    model.setCanBottomSheetScrollDown(true);

                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                bottomSheetOffset = slideOffset;
                updateCreateVariantFabVisibility(slideOffset);
                int top = bottomSheet.getTop();
                // A positive diff means the sheet is moving down and a negative one means it is
                // moving up, measured against the previous slide event.
                float diff = top - prev[0];
                if ((diff > 0 && top > App.dpToPx(95)) ||
                        (tabs.getSelectedTabPosition() == 1 ||
                                tabs.getSelectedTabPosition() == 2)) {
                    vSaveBar.setVisibility(View.GONE);
                    revealSaveFabButton(null); // show if necessary
                    isFabTutorialShownForState = false;
                } else if (top < App.dpToPx(15) && diff < 0) {

                    // At top == 0 the sheet is fully up. The fab is only hidden for tops strictly
                    // between 0 and 15dp.
                    if (top != 0) {
                        // hide if necessary, but not when dragging the bottomSheet to top
                        hideSaveFabButton(null);
                    }
                    vSaveBar.setVisibility(View.VISIBLE);
                    // The tutorial prompt is requested once each time the sheet reaches the top,
                    // and the flag is reset when it moves back down.
                    if (!isFabTutorialShownForState){
                        isFabTutorialShownForState = true;
                        showFabTutorialPrompt = true;
                    }
                }

                showCreateVariantFab();

                int toolBarOffset = bottomSheet.getTop() - App.dpToPx(95);
                AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                // Unlike the layout listener, this sets the margin on every slide event, without
                // checking whether it changed.
                layoutParams.topMargin = Math.min(0, toolBarOffset);
                toolbar.setLayoutParams(layoutParams);
                prev[0] = top;

            }
        });

        // getExtras() is assumed non-null, so starting without extras throws here.
        startingProductId = mProductId = getIntent().getExtras().getString("product_id");
        mCatalogueId = getIntent().getExtras().getString("catalogue_id");
        mShouldCreateNew = getIntent().getExtras().getBoolean("create_new_on_change");
        productIdsMap = ProductEditIntent.getInstance().getProductIds();
        // finishActivity(-1) does not finish this activity, so execution continues with an empty
        // or null id.
        if (mProductId == null || mProductId.isEmpty()) {
            finishActivity(-1);
        }
        DataManager.getCatalogueForId(mCatalogueId, false).then(new DoneCallback<Catalogue>() {
            @Override
            public void onDone(final Catalogue catalogue) {
                // The catalogue callback may arrive off the main thread. The work is posted to the
                // main handler before touching views, and a null catalogue leaves the screen
                // unloaded.
                App.mainHander.post(() -> {
                    if (catalogue == null) return;
                    mCatalogue = catalogue;
                    loadProduct(mProductId, true);
                });
            }
        });
        // The screen starts in view mode. Edit mode is entered only when the sheet is opened.
        setEditMode(false);
    }

    /**
     * position indexes R.array.product_type. 0 is a single product with the price beside the price
     * option, and 1 is a set with the option on top and the price 10dp below it. Other positions
     * only update the label.
     */
    private void changeSetContainer(int position) {
        String productTypes[] = getResources().getStringArray(R.array.product_type);
        this.editProductDetailsFragment.getViews().textProductType.setText(productTypes[position]);
        if (position == 0) {
            this.linearSetContainer.setVisibility(View.GONE);
            this.setQuantityInput.setVisibility(View.GONE);
            this.editProductDetailsFragment.getViews().textWhatIsSet.setVisibility(View.GONE);


            // START_OF and BELOW are mutually swapped between the two branches. Each branch must
            // remove the rule the other adds, or the stale rule would remain in the reused
            // LayoutParams.
            RelativeLayout.LayoutParams productPriceParam = (RelativeLayout.LayoutParams) this.editProductDetailsFragment.getViews().linearProductPriceContainer.getLayoutParams();
            productPriceParam.addRule(RelativeLayout.START_OF, this.editProductDetailsFragment.getViews().linearPriceOptionContainer.getId());
            productPriceParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            productPriceParam.removeRule(RelativeLayout.BELOW);
            productPriceParam.setMargins(productPriceParam.leftMargin, App.dpToPx(0), productPriceParam.rightMargin, productPriceParam.bottomMargin);
            this.editProductDetailsFragment.getViews().linearProductPriceContainer.setLayoutParams(productPriceParam);

            RelativeLayout.LayoutParams productPriceOptionParam = (RelativeLayout.LayoutParams) this.editProductDetailsFragment.getViews().linearPriceOptionContainer.getLayoutParams();
            productPriceOptionParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            productPriceOptionParam.addRule(RelativeLayout.CENTER_VERTICAL);
            productPriceOptionParam.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.editProductDetailsFragment.getViews().linearPriceOptionContainer.setLayoutParams(productPriceOptionParam);

        } else if (position == 1) {
            this.linearSetContainer.setVisibility(View.VISIBLE);
            this.setQuantityInput.setVisibility(View.VISIBLE);
            this.editProductDetailsFragment.getViews().textWhatIsSet.setVisibility(View.VISIBLE);
            this.editProductDetailsFragment.getViews().linearPriceOptionContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams productPriceOptionParam = (RelativeLayout.LayoutParams) this.editProductDetailsFragment.getViews().linearPriceOptionContainer.getLayoutParams();
            productPriceOptionParam.removeRule(RelativeLayout.ALIGN_PARENT_END);
            productPriceOptionParam.removeRule(RelativeLayout.CENTER_VERTICAL);
            productPriceOptionParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.editProductDetailsFragment.getViews().linearPriceOptionContainer.setLayoutParams(productPriceOptionParam);

            RelativeLayout.LayoutParams productPriceParam = (RelativeLayout.LayoutParams) this.editProductDetailsFragment.getViews().linearProductPriceContainer.getLayoutParams();
            productPriceParam.removeRule(RelativeLayout.START_OF);
            productPriceParam.addRule(RelativeLayout.ALIGN_PARENT_START);
            productPriceParam.addRule(RelativeLayout.BELOW, this.editProductDetailsFragment.getViews().linearPriceOptionContainer.getId());
            productPriceParam.setMargins(productPriceParam.leftMargin, App.dpToPx(10), productPriceParam.rightMargin, productPriceParam.bottomMargin);
            this.editProductDetailsFragment.getViews().linearProductPriceContainer.setLayoutParams(productPriceParam);

            // A null spinner tag is taken to mean no quantity was loaded, so a new set defaults to
            // a quantity of 1.
            if (spinnerProductType.getTag() == null) {
                setQuantityInput.initText(String.valueOf(1));
            }
        }
    }
}
