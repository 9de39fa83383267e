package co.lanritra.app.modules.productedit;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import co.lanritra.app.Analytics;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.Callback;
import co.lanritra.app.Catalogue;
import co.lanritra.app.CustomMoveUpBehaviour;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.EditProductImagesRowView;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.NetworkManager;
import co.lanritra.app.PriceFieldRowView;
import co.lanritra.app.Product;
import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.ProductImageFragment;
import co.lanritra.app.ProductTagsDialog;
import co.lanritra.app.R;
import co.lanritra.app.Unit;
import co.lanritra.app.Utility;
import co.lanritra.app.analytics.events.ProductExtraDataEvent;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.common.listeners.OnNetworkConnectionListener;
import co.lanritra.app.models.premium.feature.PremiumFeatureName;
import co.lanritra.app.modules.cataloguedetails.CatalogueDetailActivity;
import co.lanritra.app.modules.inventory.OnProductExtraDataChangeListener;
import co.lanritra.app.modules.premium.DialogUpgradeToPremium;
import co.lanritra.app.modules.productedit.custom.CustomFieldFragment;
import co.lanritra.app.modules.productedit.custom.OnCustomFieldChangeListener;
import co.lanritra.app.network.model.product.CustomField;
import co.lanritra.app.network.model.product.CustomFieldBodyParent;
import co.lanritra.app.network.model.product.CustomFieldBooleanBody;
import co.lanritra.app.network.model.product.CustomFieldDoubleBody;
import co.lanritra.app.network.model.product.CustomFieldStringBody;
import co.lanritra.app.repository.countryLevelSettings.CountrySpecificSettingsManager;
import co.lanritra.app.repository.experiments.MinimumOrderQuantityManager;
import co.lanritra.app.repository.featuresacess.CurrentPlanModel;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.widget.WrapHeightViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import de.greenrobot.event.EventBus;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;
import org.jdeferred.DoneCallback;

/**
 * Screen for viewing and editing one product: fields, media, custom fields, minimum order quantity
 * and payment links. Several product ids can be paged through, with the current one held in
 * mProductId and mProduct.
 */
@SuppressWarnings("WeakerAccess")
public class ProductEditActivity extends BaseActivity implements Picker.PickListener, Picker.VideoPickListener,
        ProductImageFragment.SwatchListener, ProductImageFragment.ImageLoadListener, EditProductImagesRowView.EditProductImagesListener,
        ProductImageFragment.ImageClickListener, DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener,
        ProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, EditProductDetailsFragment.OnProductEditListener,
        OnProductExtraDataChangeListener, AdapterView.OnItemSelectedListener, OnProductMoqChangeListener,
        OnCustomFieldChangeListener, IOnCustomFieldClickListener {

    CoordinatorLayout vContainerView;

    FrameLayout vProductEditContainer;

    LinearLayout vPeekViewContainer;

    FloatingActionButton vSaveFabButton;

    RevealFrameLayout vSaveFabContainer;

    WrapHeightViewPager viewPager;

    RelativeLayout vSaveBar;

    TabLayout tabs;

    PriceFieldRowView vSetPriceInput;

    EditText discountInput;

    ProductFieldRowView vTitleView;

    ProductFieldRowView vSkuView;

    RecyclerView vOtherTagsRcView;

    ProductFieldRowView vDescriptionView;

    PriceFieldRowView vPriceView;

    EditProductDetailsFragment editProductDetailsFragment;

    ProductFragmentPagerAdapter mPagerAdapter;

    Product mProduct;

    Catalogue mCatalogue;

    String mProductId;

    ViewPager mPager;

    private ProductFieldRowView setNameInput;

    private ProductFieldRowView setQuantityInput;

    private AppCompatSpinner spinnerProductType;

    CustomMoveUpBehaviour mBottomSheetBehavior;

    private boolean refreshData, showPayments;

    private Snackbar retrySnackbar;

    private Long moq;

    private String privateNotes, supplierDetails;

    private ArrayList<CustomField> customFieldList;

    private CustomFieldFragment customFieldFragment;

    private View viewCreatePaymentLink;

    private CreatePaymentLinkPopup createPaymentLinkPopup;

    private String productWeight;

    private MenuItem menuItemPaymentsDashboard;

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        // The bottom sheet adapter is built here only while vOtherTagsRcView is still null, so it
        // is set up once, before the base class resumes.
        if (vOtherTagsRcView == null) {
            setupBottomSheetAdapter();
        }

        super.onResume();

        // Observers are bound to this lifecycle, so calling this on every resume does not leave
        // stale observers behind.
        attachObservers();

        NetworkManager.isNetworkConnected(new OnNetworkConnectionListener() {

            @Override
            public void onCancelled() {

            }

            @Override
            public void onConnected() {
                // A reload runs only if an earlier check found no connection, so a normal resume
                // does not fetch the product again.
                if (!refreshData) return;

                // The flag is cleared before loading so a second connected callback does not start
                // a duplicate load.
                refreshData = false;

                if (TextUtils.isEmpty(mProductId)) return;

                loadProduct(mProductId, true);

                if (retrySnackbar != null && retrySnackbar.isShown()) retrySnackbar.dismiss();
            }

            @Override
            public void onDisconnected() {
                // Marks that data may be stale, so the next connected resume reloads the product
                // and dismisses the retry snackbar.
                refreshData = true;
            }
        });
    }

    private void attachObservers() {
        CountrySpecificSettingsManager.getInstance().getShowPaymentGateway().observe(this, showPaymentGateway -> {
            // A null value means the setting is not known yet; the last known visibility is kept
            // until then.
            if (showPaymentGateway != null) {
                showPayments = showPaymentGateway;
                // The menu may not be prepared yet; onPrepareOptionsMenu then applies showPayments
                // when it runs.
                if (menuItemPaymentsDashboard != null) {
                    menuItemPaymentsDashboard.setVisible(showPayments);
                }
            }
        });
    }

    @Override
    protected void onStop() {
        // Unregisters in onStop to match the register in onStart, so events are only delivered
        // while the screen is visible.
        EventBus.getDefault().unregister(this);
        super.onStop();
        stopVideoStatusPolling();
    }

    public void closeBottomSheetWithEditingOff() {
        setEditMode(false);
        vPeekViewContainer.setVisibility(View.VISIBLE);
        vTitleView.getEditText().clearFocus();
        // 4 = collapsed
        mBottomSheetBehavior.setState(4);
        // The collapse animation is centred horizontally on the save FAB container, at its top
        // edge (cy = 0).
        int cx = (vSaveFabContainer.getLeft() + vSaveFabContainer.getRight()) / 2;
        int cy = 0;
        int finalRadius = App.dpToPx(350);
        // The start radius must reach the farthest corner of the area. For example, with cx = 100,
        // a width of 300 and finalRadius = 700px, this gives hypot(200, 700), which is about 728.
        float maxRadius = (float) Math.hypot(Math.max(cx, vSaveFabContainer.getWidth() - cx), Math.max(cy, finalRadius - cy));

        // Shrinks from maxRadius to 0. The views are hidden only in onAnimationEnd, so the edit
        // container stays visible while it animates.
        Animator anim = ViewAnimationUtils.createCircularReveal(vProductEditContainer, cx, cy, maxRadius, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                vSaveFabContainer.setVisibility(View.GONE);
                vSaveFabButton.setVisibility(View.GONE);
                vProductEditContainer.setVisibility(View.GONE);
                revealEditFabButton(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    public void hideProductDetailsBottomSheet() {
        // Only a sheet already made INVISIBLE is collapsed to GONE; a visible sheet is left as it
        // is.
        if (tabs.getVisibility() == View.INVISIBLE) {
            tabs.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            vSaveBar.setVisibility(View.GONE);
        }
    }

    public void showProductDetailsBottomSheet() {
        tabs.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    public void saveProduct(final Callback<Boolean> callback) {
        saveProduct(mProduct, callback);
    }

    public void saveProduct(final Product product, final Callback<Boolean> callback) {
        // Without a connection nothing is copied into the product, and the progress state is reset
        // so the save button does not stay busy.
        if (!NetworkManager.isNetworkConnected()) {
            updateProgressBarAndSaveButton(false);
            Utility.showToast("Please connect to the internet");
            return;
        }

        if (product == null) {
            Utility.showToast(getString(R.string.loading_product));
            return;
        }


        // Copies field values into the product first, so hasChanged() below compares against what
        // is on screen.
        product.setName(vTitleView.getText());
        product.setSku(vSkuView.getText());
        product.setDescription(vDescriptionView.getText());
        String price = vPriceView.getPrice();
        vSetPriceInput.getPrice();
        String discountPriceString = discountInput.getText().toString();
        // Spinner position 1 means "set"; any other position is treated as a single piece.
        boolean isSet = (spinnerProductType.getSelectedItemPosition() == 1);
        String setQuantity = setQuantityInput.getText();
        String setName = setNameInput.getText();

        if (isSet) {
            if (TextUtils.isEmpty(setQuantity)) {
                Utility.showToast(getString(R.string.please_enter_set_quantity));
                return;
            }
            if (TextUtils.isEmpty(setName)) {
                Utility.showToast(getString(R.string.please_enter_set_name));
                return;
            }
            product.setIsSet(true);
            product.setSetName(setName);
            product.setSetQuantity(NumberFormatter.toLong(setQuantity));
        } else {
            product.setIsSet(false);
            product.setSetName(null);
            product.setSetQuantity(null);
        }

        // A missing or unparsable quantity counts as 1, so the price multiplications below never
        // use null.
        Long setQuantityLong = NumberFormatter.toLong(setQuantity);

        if (setQuantityLong == null) setQuantityLong = 1L;

        if (price == null) {
            product.setPriceAsEmpty();
        } else if (isSet) {
            // Price is entered per piece but stored per set. For example, 50 per piece with a set
            // quantity of 12 is stored as 600.
            product.setPrice(Float.parseFloat(price) * (setQuantityLong), Unit.Piece);
        } else {
            product.setPrice(Float.parseFloat(price), Unit.Piece);
        }

        if (!TextUtils.isEmpty(discountPriceString)) {
            // A comma is accepted as the decimal separator, so "12,5" parses as 12.5.
            discountPriceString = discountPriceString.replace(",", ".");
        }

        // An empty discount or a discount of 0 removes any existing discount instead of storing a
        // zero discount.
        if (TextUtils.isEmpty(discountPriceString)
                || Float.parseFloat(discountPriceString) == 0) {
            if (!TextUtils.isEmpty(product.getDiscountedPrice())) {
                product.removeDiscount();
            }
        } else {
            product.setDiscountedPrice(Float.parseFloat(discountPriceString));

            if (isSet)
                product.setDiscountedPrice(Float.parseFloat(discountPriceString) * (setQuantityLong));
            else
                product.setDiscountedPrice(Float.parseFloat(discountPriceString));

        }

        if(!TextUtils.isEmpty(productWeight)) {
            product.setWeight(NumberFormatter.toDouble(productWeight));
        }else {
            product.setWeight(null);
        }


        // The minimum order quantity is saved through its own request, apart from product.save(),
        // and only for a product that already has an id.
        if (isMoqChanged() && !TextUtils.isEmpty(mProduct.getId())) {
            Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "moq_saved", new HashMap<String, Object>() {{
                put("type", "PRODUCT");
            }});

            updateProgressBarAndSaveButton(true);

            MinimumOrderQuantityManager.getInstance().setMinimumOrderQuantity("PRODUCT", mProduct.getId(), moq)
                    .then(new DoneCallback<Boolean>() {
                        @Override
                        public void onDone(Boolean result) {

                            // The progress bar is cleared here only if no product save is also
                            // running; otherwise that save clears it.
                            if (!product.hasChanged() && !isExtraDataChanged())
                                updateProgressBarAndSaveButton(false);

                            Utility.showSnackbarToast(vContainerView, getString(R.string.product_saved), getResources().getColor(R.color.dark_primary));

                            editProductDetailsFragment.setProductMoqValue(moq);
                        }
                    });
        }

        // A full save runs only when product fields, private notes or supplier details, or custom
        // fields have changed.
        if (product.hasChanged() || isExtraDataChanged() || isCustomFieldChanged()) {

            updateProgressBarAndSaveButton(true);
            if (isExtraDataChanged() && !TextUtils.isEmpty(mProduct.getId())) {

                ProductExtraDataEvent.privateNotesSaved(this, privateNotes, mProduct.getId(),
                        mProduct.getBelongsToCatalogueId());

                // Notes and supplier details are written to mProduct, not to the product
                // parameter, and flagged so the save includes them.
                mProduct.setPrivateNotes(privateNotes);
                mProduct.setSupplierDetails(supplierDetails);
                mProduct.setExtraDataChanged(true);
            }
            //Product Custom Field params
            if (isCustomFieldChanged()) {
                ArrayList<Object> arrayList = new ArrayList<>();
                // Each custom field is sent with a body type matching its field type. A null value
                // is kept as null, so a field can be cleared.
                for (CustomField customField : customFieldList) {

                    if (customField.getFieldType().equals("BOOLEAN")) {
                        if (customField.getFieldValue() != null)
                            arrayList.add(new CustomFieldBooleanBody(customField.getFieldId(), Boolean.parseBoolean(customField.getFieldValue())));
                        else
                            arrayList.add(new CustomFieldBooleanBody(customField.getFieldId(), null));
                    } else if (customField.getFieldType().equals("NUMBER")) {
                        if (customField.getFieldValue() != null)
                            arrayList.add(new CustomFieldDoubleBody(customField.getFieldId(), NumberFormatter.toDouble(customField.getFieldValue())));
                        else
                            arrayList.add(new CustomFieldDoubleBody(customField.getFieldId(), null));
                    } else {
                        arrayList.add(new CustomFieldStringBody(customField.getFieldId(), customField.getFieldValue()));
                    }
                }

                // The custom field body is attached only for this save and is set back to null
                // after it succeeds.
                product.setProductCustomField(new CustomFieldBodyParent(mProductId, arrayList));
            }
            product.save()
                    .then(result -> {
                        // Results that arrive after the activity has started finishing are
                        // ignored, so views being torn down are not touched.
                        if (isFinishing()) return;

                        Utility.showSnackbarToast(vContainerView, getString(R.string.product_saved), getResources().getColor(R.color.dark_primary));

                        if (callback != null) {
                            callback.done(true);
                        }

                        updateProgressBarAndSaveButton(false);

                        if (product.getCustomFieldBodyParent() != null) {
                            customFieldFragment.setCustomFieldChangedValue(false);
                            product.setProductCustomField(null);
                        }

                        if (product.getExtraDataChanged()) {
                            mProduct.setExtraDataChanged(false);
                        }

                    })
                    .fail(e -> {
                        if (isFinishing()) return;

                        Utility.showToast(getString(R.string.something_went_wrong));

                        if (!isFinishing()) {
                            updateProgressBarAndSaveButton(false);
                            // After a failure the save button state is checked again, so the user
                            // can retry.
                            checkSaveButton();
                        }
                    });

            // Runs right after the save starts, not when it completes.
            setMetaViews();
        }
    }

    /**
     * Does nothing when activity is null. The product id list is passed through a shared holder
     * instead of the intent.
     */
    public static void beginActivity(Activity activity, String catalogueId, String productId, boolean createNewOnChange,
                                     HashMap<Integer, String> productIds) {
        Intent intent = new Intent(App.context, ProductEditActivity.class);

        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            intent.putExtra("product_id", productId);
            intent.putExtra("catalogue_id", catalogueId);
            intent.putExtra("create_new_on_change", createNewOnChange);
            ProductEditIntent.getInstance().setProductIds(productIds);
            activity.startActivity(intent);
        }
    }

    @Override
    public Intent getSupportParentActivityIntent() {
        Intent intent;
        // Up navigation returns to the activity that opened this screen. If that class cannot be
        // loaded, it falls back to this activity and sends an error report.
        String className = getIntent().getStringExtra("CallingActivity");
        Class<? extends Activity> cls = ProductEditActivity.class;

        if (className != null) {
            try {
                //noinspection unchecked
                cls = (Class<? extends Activity>) Class.forName(className);
            } catch (ClassNotFoundException e) {
                ErrorHandler.getInstance().sendErrorReport(e);
            }
        }

        intent = new Intent(getApplicationContext(), cls);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

        return intent;
    }

    public static void beginActivityForResult(Activity activity, int requestCode, String productId, String catalogueId, boolean createNewOnChange) {
        Intent intent = new Intent(App.context, ProductEditActivity.class);

        if (activity != null) {
            intent.putExtra("CallingActivity", activity.getClass().getName());
            intent.putExtra("product_id", productId);
            intent.putExtra("catalogue_id", catalogueId);
            intent.putExtra("create_new_on_change", createNewOnChange);

            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product_edit_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menuItemPaymentsDashboard = menu.findItem(R.id.action_payment_dashboard);
        // showPayments may already be known from the observer; this applies it when the menu is
        // built or rebuilt.
        menuItemPaymentsDashboard.setVisible(showPayments);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The anchor view for the payment link popup is looked up once and reused.
        if (viewCreatePaymentLink == null) {
            viewCreatePaymentLink = findViewById(R.id.action_payment_dashboard);
        }

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_payment_dashboard:
                if (!TextUtils.isEmpty(mProductId) && mProduct != null) {

                    // A payment link needs a price, so the user is asked to set one first.
                    if (TextUtils.isEmpty(mProduct.getPrice())) {
                        Utility.showToast(getString(R.string.to_generate_the_payment_link_please_set_the_product_price));
                        break;
                    }

                    if (Utility.isFeatureAllowed(CurrentPlanModel.FEATURES.PAYMENTS)) {
                        createPaymentLinkPopup = CreatePaymentLinkPopup.getInstance();
                        if (viewCreatePaymentLink != null)
                            createPaymentLinkPopup.show(ProductEditActivity.this, viewCreatePaymentLink, mProduct);
                    } else {
                        DialogUpgradeToPremium.newInstance(PremiumFeatureName.PAYMENTS).show(getFragmentManager(), "");
                    }
                } else {
                    // Returns before the product has loaded, so no action is taken.
                    Utility.showToast(getString(R.string.please_wait_while_loading_the_product));
                    return true;
                }
                break;
            case R.id.delete_product_from_catalogue:

                if (mCatalogue != null && mProduct != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    Product.fillProperties(mProduct, hashMap);
                    Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "delete_product_button_clicked", hashMap);

                    deleteProduct(mProduct.getBelongsToCatalogueId(), mProduct.getId());
                }

                break;

            case R.id.share_product:

                if (mProduct != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    Product.fillProperties(mProduct, hashMap);
                    Analytics.getInstance().sendEvent(ProductEditActivity.class.getSimpleName(), "share_product_button_clicked", hashMap);

                    DialogChooseAppShareImages.newInstance(mProduct.getBelongsToCatalogueId(), mProduct.getId())
                            .show(getSupportFragmentManager(), ProductEditActivity.class.getSimpleName());
                    Utility.showSnackbarToast(vContainerView, getString(R.string.sharing_product), getResources().getColor(R.color.dark_primary));
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void deleteProduct(final String catalogueId, final String productId) {
        final Runnable deleteProduct = () -> {
            // The next product id is read before deleting, while the deleted product is still in
            // the adapter.
            final String nextProductId = mPagerAdapter.getNextProductId(productId);

            Utility.showToast(getString(R.string.deleting_product));

            ProductManager.getInstance().deleteProducts(catalogueId, productId)
                    .then(o -> {

                        if (isFinishing()) return;

                        mPagerAdapter.removeProduct(productId);
                        mPagerAdapter.notifyDataSetChanged();

                        // The position is looked up after removal, so it matches the updated
                        // adapter.
                        int position = mPagerAdapter.getPositionForProduct(nextProductId);

                        // If no product remains after the deleted one, the screen closes.
                        if (nextProductId == null) {
                            finish();
                        } else {
                            mPager.setCurrentItem(position);
                            mPagerAdapter.notifyDataSetChanged();
                            loadProduct(nextProductId, true);
                        }
                    })
                    .fail(e -> {
                        Utility.showToast(getString(R.string.something_went_wrong_please_try_again));
                    });
        };


        Utility.showAlertDialog(this,
                "delete_product",
                App.context.getString(R.string.remove_product),
                App.context.getString(R.string.are_you_sure_you_want_to_remove_this_product_from_the_catalogue),
                App.context.getString(R.string.remove_product),
                App.context.getString(R.string.cancel),
                new Utility.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClicked(String tag, DialogInterface dialog, int witch) {
                        // Deletion runs only after the user confirms in the dialog.
                        deleteProduct.run();
                    }

                    @Override
                    public void onNegativeClicked(String tag, DialogInterface dialog, int witch) {
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
        HashMap<String, Object> hashMap = new HashMap<>();
        Catalogue.fillProperties(mCatalogue, hashMap);
        hashMap.put("picture_count", images.size());
        Analytics.getInstance().sendEvent(CatalogueDetailActivity.class.getSimpleName(), "Additional Pictures Uploaded from Phone Gallery", hashMap);

        // The current picture list is saved before the upload changes it.
        setOldPicturesListBeforeUpdate();
        setTheme(R.style.ProductEditActivityTheme);

        String messageText;

        // With several items, the message mentions videos only if at least one of them is a video.
        if (images.size() > 1) {
            boolean hasVideo = false;

            for (ImageEntry imageEntry : images) {
                if (imageEntry.isVideo) {
                    hasVideo = true;
                    break;
                }
            }

            if (hasVideo) {
                messageText = getString(R.string.saving_images_videos_in_product);
            } else {
                messageText = getString(R.string.saving_images_in_products);
            }

        } else {
            // An empty list falls back to the images message.
            messageText = !images.isEmpty() && images.get(0).isVideo ?
                    getString(R.string.saving_videos_in_product) : getString(R.string.saving_images_in_products);
        }

        // This snackbar stays up and is handed to the upload, which decides when to dismiss it.
        final Snackbar snackbar = Utility.getSnackbarToastPermanent(vContainerView, messageText,
                getResources().getColor(R.color.contextual_outline_color));

        // The upload starts only after the current user has loaded.
        App.getSelfUser()
                .then(user -> {
                    handleMediaUpload(images, snackbar);
                });
    }
}
