package co.lanritra.app.modules.productedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.Callback;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CustomImageBehavior;
import co.lanritra.app.CustomMoveUpBehaviour;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.EditProductImagesRowView;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.PriceFieldRowView;
import co.lanritra.app.Product;
import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.ProductImageFragment;
import co.lanritra.app.ProductTagsDialog;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.config.QsConfig;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.inventory.OnProductExtraDataChangeListener;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.productedit.custom.CustomFieldFragment;
import co.lanritra.app.modules.productedit.custom.OnCustomFieldChangeListener;
import co.lanritra.app.network.Resource;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.product.ProductManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import net.yazeed44.imagepicker.util.Picker;

import timber.log.Timber;

public class ProductEditActivity extends BaseActivity implements Picker.PickListener,
        Picker.VideoPickListener,
        ProductImageFragment.SwatchListener, ProductImageFragment.ImageLoadListener,
        EditProductImagesRowView.EditProductImagesListener,
        ProductImageFragment.ImageClickListener, DialogProductShare.DialogListener,
        DialogChooseAppShareImages.DialogListener, ProductTagsDialog.DialogListener,
        AdapterView.OnItemClickListener, EditProductDetailsFragment.OnProductEditListener, OnProductExtraDataChangeListener, AdapterView.OnItemSelectedListener, OnProductMoqChangeListener, OnCustomFieldChangeListener, IOnCustomFieldClickListener {

    ProductNotesFragment productNotesFragment;
    String mProductId, startingProductId;
    String mCatalogueId;
    Catalogue mCatalogue;
    Product mProduct;
    ViewPager mPager;
    ProductFragmentPagerAdapter mPagerAdapter;
    TabLayout tabs;
    FrameLayout vProductEditContainer;
    boolean bottomSheetRevealed;
    CoordinatorLayout vContainerView;
    LinearLayout vPeekViewContainer;
    LinearLayout vEditButton;
    TextView vEditTags;
    ProductFieldRowView vTitleView, vDescriptionView, vSkuView;
    PriceFieldRowView vPriceView;
    RecyclerView vOtherTagsRcView;
    LinearLayout vAddTags;
    TextView vProductMetaTitle, vProductMetaDescription, vProductMetaPrice, vTags, vOrganizeProductText;
    RelativeLayout relativeProductPriceContainer, vProductTags, relativeDiscountContainer, relativeDiscountedPriceContainer;
    LinearLayout linearShowDiscount, linearOfferDiscount, linearDiscountPriceContainer;
    TextView textDiscountPercent, textOfferDiscount, textCurrencyDiscount;
    ImageView imageOfferDiscount, imageDiscountClose;
    EditText discountInput;
    DialogDiscountPercent dialogDiscountPercent;
    HashMap<Integer, String> productIdsMap;
    DecimalFormat decimalFormat;
    private TextWatcher discountTextWatcher;
    private float percentValue;
    private Snackbar retrySnackbar;
    private ProductEditViewModel model;
    Boolean showDiscount;
    ProductEditViewPagerAdapter productEditViewPagerAdapter;
    EditProductDetailsFragment editProductDetailsFragment;
    EditProductImagesRowView vProductImagesEditView;
    CustomMoveUpBehaviour mBottomSheetBehavior;
    Boolean keyboardVisible;
    private CustomFieldFragment customFieldFragment;
    private ProductInventoryAndVariantFragment variantFragment;
    private ProductInventoryAndVariantFragment inventoryFragment;

    final void loadProduct(final String productId, final boolean forceRefresh) {
        ProductManager.getInstance().getProduct(productId, forceRefresh).observe(this, resource -> {
            // Only a resource with data and a non-empty id counts as a loaded product; anything
            // else falls through to the error branch.
            if (resource != null && resource.getData() != null && !TextUtils.isEmpty(resource.getData().getId())) {
                initForProduct(mCatalogue, resource.getData());

                hideSaveFabButton(null);

                final HashMap<String, Object> data = new HashMap<>();
                Product.fillProperties(mProduct, data);

                Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "product_image_viewpager_swiped", data);

            } else {
                // A snackbar is shown only for an ERROR status, so a null or loading resource does
                // nothing.
                if (resource != null && resource.getStatus() == Resource.Status.ERROR) {

                    String snackbarText = getString(R.string.something_went_wrong);
                    // An offline device gets a connection message instead of the generic one.
                    if (!NetworkManager.isNetworkConnected()) {
                        snackbarText = getString(R.string.please_connect_to_the_internet);
                    }

                    retrySnackbar = Utility.showSnackbarWithAction(vContainerView,
                            snackbarText, getString(R.string.retry).toUpperCase(),
                            getResources().getColor(R.color.alert_red), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Retry repeats the same request with the same force-refresh
                                    // flag.
                                    loadProduct(productId, forceRefresh);
                                }
                            });

                    // Collapsed with zero peek height means the sheet is fully hidden, so it is
                    // opened to make editing reachable after a failed load.
                    if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED && mBottomSheetBehavior.getPeekHeight() == 0) {
                        openBottomSheetWithEditingOn();
                    }

                    if (retrySnackbar != null)
                        retrySnackbar.show();
                }
            }
        });
    }

    private void initViews() {

        initMetaView();

        // The activity cannot work without the detail fragment's views, so it closes when they are
        // missing.
        if (editProductDetailsFragment != null && editProductDetailsFragment.getViews() != null) {
            vProductEditContainer = editProductDetailsFragment.getViews().productEditContainer;
            vTitleView = editProductDetailsFragment.getViews().titleInput;
            vSkuView = editProductDetailsFragment.getViews().skuInput;
            vPriceView = editProductDetailsFragment.getViews().priceInput;
            textCurrencyDiscount = editProductDetailsFragment.getViews().textCurrencyDiscount;
            vDescriptionView = editProductDetailsFragment.getViews().descriptionInput;
            linearDiscountPriceContainer = editProductDetailsFragment.getViews().linearDiscountPriceContainer;
            relativeDiscountedPriceContainer = editProductDetailsFragment.getViews().relativeDiscountedPriceContainer;
            relativeProductPriceContainer = editProductDetailsFragment.getViews().relativeProductPriceContainer;
            vEditTags = editProductDetailsFragment.getViews().tvEditTags;
            vEditButton = editProductDetailsFragment.getViews().editButtonLayout;
            vTags = editProductDetailsFragment.getViews().tvTags;
            vProductTags = editProductDetailsFragment.getViews().relativeProductTags;
            vAddTags = editProductDetailsFragment.getViews().linearAddTags;
            vOrganizeProductText = editProductDetailsFragment.getViews().tvOrganizeYourProduct;
            vOtherTagsRcView = editProductDetailsFragment.getViews().otherTagsRecyclerView;
            // Tags scroll horizontally in a single row.
            vOtherTagsRcView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            vProductImagesEditView = editProductDetailsFragment.getViews().morePictures;

            initDiscountViews();

        } else {
            finish();
        }
    }

    private void initMetaView() {
        vPeekViewContainer = findViewById(R.id.peek_view_container);

        vProductMetaTitle = findViewById(R.id.product_meta_title);
        vProductMetaDescription = findViewById(R.id.product_meta_description);
        vProductMetaPrice = findViewById(R.id.product_meta_price);
    }

    private void highLightCurrentTab(int position) {
        // Every tab is first reset to its plain view, then the selected one is replaced with its
        // highlighted view. Clearing the custom view first lets the new one be attached.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.setCustomView(null);
            tab.setCustomView(productEditViewPagerAdapter.getTabView(i));
        }
        TabLayout.Tab tab = tabs.getTabAt(position);
        tab.setCustomView(null);
        tab.setCustomView(productEditViewPagerAdapter.getSelectedTabView(position));
    }

    private void initDiscountViews() {
        relativeDiscountContainer = editProductDetailsFragment.getViews().relativeDiscountContainer;
        linearShowDiscount = editProductDetailsFragment.getViews().linearShowDiscount;
        linearOfferDiscount = editProductDetailsFragment.getViews().linearOfferDiscount;
        textDiscountPercent = editProductDetailsFragment.getViews().textDiscountPercent;
        discountInput = editProductDetailsFragment.getViews().discountInput;
        imageDiscountClose = editProductDetailsFragment.getViews().imageDiscountClose;
        textOfferDiscount = editProductDetailsFragment.getViews().textOfferDiscount;
        imageOfferDiscount = editProductDetailsFragment.getViews().imageOfferDiscount;

        discountConfig();
    }

    private void discountConfig() {
        // A null config value is treated the same as discounts being disabled.
        QsConfig.getInstance().getShowDiscount().observe(this, discountConfigured -> {
            if (discountConfigured != null && discountConfigured) {
                showDiscount = true;
                setDiscountData();
            } else {
                showDiscount = false;
                hideDiscountView();
            }
        });
    }

    private void setDiscountData() {
        if (showDiscount) {
            linearOfferDiscount.setVisibility(View.VISIBLE);

            // The discount block is opened only for a product that already has a discounted price.
            if (mProduct != null && !TextUtils.isEmpty(mProduct.getDiscountedPrice())) {
                discountInput.setText(mProduct.getDiscountedPrice());
                calculateDiscountPercent(mProduct.getDiscountedPrice());
                showDiscountView();
            }
        }
    }

    private void discountClickListener() {
        if (discountTextWatcher == null) {
            discountTextWatcher = new TextWatcher() {
                public void afterTextChanged(Editable discountedPriceInput) {
                    // a tag marks text set by code, which must not be recalculated
                    if (discountInput.getTag() != null)
                        return;

                    if (TextUtils.isEmpty(discountedPriceInput.toString())) {
                        textDiscountPercent.setText("");
                        discountInput.getTag();
                    } else if (!discountedPriceInput.toString().equalsIgnoreCase("")) {
                        // A lone "." becomes "0." with the caret at the end. Setting the text
                        // fires this watcher again, and returning here skips the price update for
                        // the intermediate value.
                        if (discountedPriceInput.toString().equalsIgnoreCase(".")) {
                            discountInput.setText("0.");
                            discountInput.setSelection(discountInput.getText().toString().length());
                            return;
                        }
                        // A discount needs a price. Without one the discount block is reset
                        // instead of computing a percent.
                        if (TextUtils.isEmpty(vPriceView.getPrice())) {
                            hideDiscountView();
                        } else {
                            calculateDiscountPercent(discountedPriceInput.toString());
                        }
                    }
                    // Runs for user edits, including clearing the field; text set with the tag
                    // returns before reaching this line.
                    calculateSetPrice();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
        }
        imageDiscountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utility.showAlertDialog(ProductEditActivity.this, "", getString(R.string.remove_discount), getString(R.string.are_you_sure_you_want_to_remove_discount), "Yes", "No", new Utility.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClicked(String alertFor, DialogInterface dialog, int which) {
                        hideDiscountView();
                    }

                    @Override
                    public void onNegativeClicked(String alertFor, DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


            }
        });
        linearShowDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        linearOfferDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final HashMap<String, Object> data = new HashMap<>();
                Analytics.getInstance()
                        .sendEvent(ProductEditActivity.class.getSimpleName(),
                                "product_offer_discount_clicked", data);

                // Plans without the discount feature get the upgrade dialog instead of the
                // discount fields.
                if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.DISCOUNT)) {
                    if (TextUtils.isEmpty(vPriceView.getPrice())) {
                        Utility.showToast(getString(R.string.to_offer_discount_please_first_add_the_price));
                    } else {
                        showDiscountView();
                        discountInput.requestFocus();
                        // The keyboard is opened only when it is not already showing.
                        if (!keyboardVisible) {
                            Utility.showKeyboard(discountInput);
                        }
                    }
                } else {
                    DialogUpgradeToPremium.newInstance(PremiumFeatureName.DISCOUNT)
                            .show(getFragmentManager(), "");
                }
            }
        });
        vPriceView.getEditText().addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable priceInput) {
                String priceInputText = priceInput.toString();
                // Clearing the price also clears the discount, since a discount cannot exist
                // without a price.
                if (TextUtils.isEmpty(priceInputText)) {
                    discountInput.setText("");
                    textDiscountPercent.setText("");
                } else {

                    if (TextUtils.isEmpty(discountInput.getText().toString())) {
                        textDiscountPercent.setText("");
                    } else {
                        // discount % stored in a field just to make calculation easier afterwards
                        float discountPercent = percentValue;
                        float priceValue = Float.parseFloat(priceInputText);
                        float discountedPrice = priceValue - ((discountPercent / 100) * priceValue);
                        if (discountPercent < 0) {
                            // The tag makes the discount watcher return early, so clearing the
                            // field here does not trigger a recalculation. It is removed right
                            // after so that user typing is handled again.
                            discountInput.setTag("changed_by_code");
                            discountInput.setText("");
                            discountInput.setTag(null);
                            textDiscountPercent.setText("");
                        } else {
                            // This text is set without the tag, so the discount watcher runs again
                            // and recomputes the percent from the new pair of values.
                            discountInput.setText(decimalFormat.format(discountedPrice));
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        discountInput.addTextChangedListener(discountTextWatcher);

        linearShowDiscount.setOnClickListener(view -> {
            // The dialog opens with the percent currently implied by the two fields.
            dialogDiscountPercent = DialogDiscountPercent.newInstance(getPercentage());
            dialogDiscountPercent.setOnPercentageSetListener(percentage -> {
                // Worked example: a price of 200 with 10 percent gives 200 - 20 = 180, written as
                // "180.00". Locale.US keeps a dot as the decimal separator, so the text parses
                // again with Float.parseFloat.
                float priceValue = Float.parseFloat(vPriceView.getPrice());
                float price = priceValue - (percentage * priceValue) / 100;
                String discountedPrice = String.format(Locale.US, "%.2f", price);
                // Set without the tag, so the discount watcher recomputes and displays the
                // percent.
                discountInput.setText(discountedPrice);
            });
            dialogDiscountPercent.show(getFragmentManager(), "");
            final HashMap<String, Object> data = new HashMap<>();
            Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(),
                    "dialog_discount_percent_shown", data);
        });
    }

    /**
     * Keeps the discounted price below the price. A negative percent rejects the last typed
     * character, a zero percent clears the input, and any other value is stored in percentValue
     * and shown.
     */
    private void calculateDiscountPercent(String discountedPriceInput) {
        float discountPercent = getPercentage();
        if (discountPercent < 0) {
            Utility.showToast(getString(R.string.discounted_price_cant_be_greater_than_actual_price));
            // Drops the last character so the value goes back to what it was before the keystroke
            // that pushed it above the price, then puts the caret at the end.
            discountInput.setText(discountedPriceInput.substring(0, discountedPriceInput.length() - 1));
            discountInput.setSelection(discountInput.getText().toString().length());
        } else if(discountPercent == 0) {
            discountInput.setText("");
        } else {
            // The price watcher reuses this stored percent to rebuild the discounted price when
            // the price changes.
            percentValue = discountPercent;
            // A NaN percent is stored but not shown.
            if (!Float.isNaN(discountPercent)) {
                textDiscountPercent.setText(String.format(getString(R.string.percent_discount), decimalFormat.format(discountPercent)));
            }
        }
    }

    /**
     * Returns the discount as a percentage of the price field, derived from the discounted price
     * field; a comma in the discounted input is read as a decimal point.
     */
    public float getPercentage() {
        // negative when the discounted price is greater than the price
        try {
            float priceValue = Float.parseFloat(vPriceView.getPrice());
            String discountedInput = discountInput.getText().toString().replace(",",".");
            // Worked example: price 200 and discounted 150 give 150 * 100 / 200 = 75, so the
            // result is 100 - 75 = 25 percent. A discounted price of 250 gives 125, so the result
            // is -25, which callers treat as invalid. An empty or unparsable field lands in the
            // catch and yields 0.
            if (priceValue == 0 && Float.parseFloat(discountedInput) == 0) return 0;
            float discountPercent = (Float.parseFloat(discountedInput) * 100) / priceValue;
            // The absolute value only changes a negative discounted input, so -150 on a price of
            // 200 is treated the same as 150.
            discountPercent = Math.abs(discountPercent); // if negative make positive
            discountPercent = 100 - discountPercent;
            return discountPercent;
        } catch (Exception e) {
            Timber.e(e, vPriceView.getPrice());
        }
        return 0;
    }

    private void showDiscountView() {
        linearOfferDiscount.setVisibility(View.GONE);
        relativeDiscountContainer.setVisibility(View.VISIBLE);
    }

    private void hideDiscountView() {
        // The "offer discount" row comes back only when the remote config enables discounts.
        if (showDiscount) {
            linearOfferDiscount.setVisibility(View.VISIBLE);
        } else {
            linearOfferDiscount.setVisibility(View.GONE);
        }
        relativeDiscountContainer.setVisibility(View.GONE);

        // The tagged set keeps the discount watcher from reacting while the fields are reset.
        discountInput.setTag("changed_by_code");
        discountInput.setText("");
        textDiscountPercent.setText("");
        discountInput.setTag(null);

        // Recomputes the price after the discount is removed.
        calculateSetPrice();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With nothing focused, a throwaway view is used so the first call still has a view to
        // read a token from.
        if (view == null) view = new View(this);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The text fields are also hidden explicitly, in case focus sits elsewhere.
        inputMethodManager.hideSoftInputFromWindow(vTitleView.getEditText().getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(vPriceView.getEditText().getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(vDescriptionView.getEditText().getWindowToken(), 0);
    }

    public void saveButtonClicked() {
        // The sheet is shrunk to a 100 dp peek before saving.
        mBottomSheetBehavior.setPeekHeight(App.dpToPx(100));
        // The keyboard is hidden after an 800 ms delay instead of immediately.
        App.mainHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 800);
        saveProduct(new Callback<Boolean>() {
            @Override
            public void done(Boolean success) {
                // The save button is hidden only after a successful save.
                if (success) {
                    hideSaveFabButton(new Callback<Boolean>() {
                        @Override
                        public void done(Boolean aBoolean) {

                        }
                    });
                }
            }
        });
    }

    /**
     * A product counts as untouched when its name and description are empty and its price is null
     * or parses to 0.
     */
    public boolean isProductVirgin() {

        if (mProduct.getName() != null && !mProduct.getName().isEmpty()) return false;
        if (mProduct.getDescription() != null && !mProduct.getDescription().isEmpty()) return false;
        if (mProduct.getPrice() != null && Float.parseFloat(mProduct.getPrice()) != 0) return false;

        return true;
    }

    public void revealBottomSheet() {
        // Runs at most once; later calls return early.
        if (bottomSheetRevealed) {
            return;
        }
        bottomSheetRevealed = true;
        // Animates the peek height from 0 to 76 dp over 600 ms, and the edit button appears only
        // after the animation finishes.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, App.dpToPx(76));
        valueAnimator.setDuration(600);
        valueAnimator.setInterpolator(Utility.getCustomInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                mBottomSheetBehavior.setPeekHeight(value);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                revealEditFabButton(null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        valueAnimator.start();
    }

    public void initForProduct(final Catalogue catalogue, final Product product) {

        // Results for any product other than the current mProductId are ignored, as are results
        // arriving before the catalogue is set.
        if (product != null && mCatalogue != null && product.getId().equals(mProductId)) {
            mProduct = product;
            mProductId = mProduct.getId();
            // The freshly loaded product starts out marked as unchanged.
            mProduct.setChanged(false);
            initEditView(mProduct);
            model.setProductId(mProductId);

            variantFragment.setProductId(mCatalogueId, mProductId);
            inventoryFragment.setProductId(mCatalogueId, mProductId);
            editProductDetailsFragment.setProduct(product);
            productNotesFragment.setProduct(product);
            productNotesFragment.setProductId(mCatalogueId, mProductId);
            customFieldFragment.setProductId(mProductId);


            startVideoStatusPolling();
            setSwatch();
            setMetaViews();
            // The pager adapter is built only on the first load; later loads keep the existing
            // pages and position.
            if (mPagerAdapter == null) {
                mPagerAdapter = new ProductFragmentPagerAdapter(getSupportFragmentManager(), this, catalogue, startingProductId, productIdsMap);
                mPager.setAdapter(mPagerAdapter);
                // The pager opens on the page of the current product.
                int productPosition = mPagerAdapter.getPositionForProduct(mProductId);
                mPager.setCurrentItem(productPosition);
                mPagerAdapter.notifyDataSetChanged();
            }

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mPager.getLayoutParams();
            // Attaches the custom scroll behaviour to the image pager.
            params.setBehavior(new CustomImageBehavior());
            mPager.setLayoutParams(params);
            updateProgressBarAndSaveButton(false);
            // Tags are laid out 100 ms later on the main thread.
            App.mainHander.postDelayed(this::initTagsLayout, 100);
        }
    }

}
