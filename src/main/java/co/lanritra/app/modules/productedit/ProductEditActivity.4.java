package co.lanritra.app.modules.productedit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.Callback;
import co.lanritra.app.CustomMoveUpBehaviour;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.EditProductImagesRowView;
import co.lanritra.app.ErrorHandler;
import co.lanritra.app.PriceFieldRowView;
import co.lanritra.app.Product;
import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.ProductImageFragment;
import co.lanritra.app.ProductTagsDialog;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.models.productextradetails.ProductExtraData;
import co.lanritra.app.modules.inventory.OnProductExtraDataChangeListener;
import co.lanritra.app.modules.productedit.custom.CustomFieldFragment;
import co.lanritra.app.modules.productedit.custom.OnCustomFieldChangeListener;
import co.lanritra.app.repository.network.product.ProductManager;
import co.lanritra.app.repository.productextradetails.ProductExtraDataManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import net.yazeed44.imagepicker.util.Picker;

public class ProductEditActivity extends BaseActivity implements Picker.PickListener, Picker.VideoPickListener, ProductImageFragment.SwatchListener, ProductImageFragment.ImageLoadListener, EditProductImagesRowView.EditProductImagesListener, ProductImageFragment.ImageClickListener, DialogProductShare.DialogListener, DialogChooseAppShareImages.DialogListener, ProductTagsDialog.DialogListener, AdapterView.OnItemClickListener, EditProductDetailsFragment.OnProductEditListener, OnProductExtraDataChangeListener, AdapterView.OnItemSelectedListener, OnProductMoqChangeListener, OnCustomFieldChangeListener, IOnCustomFieldClickListener {

    boolean editMode;
    ProductFieldRowView vTitleView;
    ProductFieldRowView vDescriptionView;
    private ProductFieldRowView setNameInput;
    ProductFieldRowView vSkuView;
    private ProductFieldRowView setQuantityInput;
    PriceFieldRowView vPriceView;

    EditText discountInput;
    private AppCompatSpinner spinnerProductType;

    RevealFrameLayout vEditFabContainer;
    RevealFrameLayout vSaveFabContainer;
    EditProductDetailsFragment editProductDetailsFragment;
    RelativeLayout vSaveBar;
    FloatingActionButton vSaveFabButton;
    FloatingActionButton vEditFabButton;
    float mDefaultElevation;
    private String productWeight;
    private RevealFrameLayout revealSaveProgressContainer;
    LinearLayout linearProductSaveProgressFab;

    Product mProduct;

    TextView vProductMetaTitle;
    TextView vProductMetaDescription;
    TextView vProductMetaPrice;
    boolean hidingSaveFabButton, hidingEditFabButton;
    CustomMoveUpBehaviour mBottomSheetBehavior;
    private String privateNotes;
    private String supplierDetails;
    private CustomFieldFragment customFieldFragment;

    /**
     * With no description, the price takes the description line and the separate price view is
     * made invisible, keeping its space in the layout.
     */
    public void setMetaViews() {
        final String title;
        String aux = mProduct.getName();
        // An empty or missing name shows the placeholder title.
        title = aux != null && !aux.isEmpty() ? aux : getString(R.string.no_title_specified);
        vProductMetaTitle.setText(title);
        String description = mProduct.getDescription();
        String price = mProduct.getFormattedPrice();
        if (description == null || description.isEmpty()) {
            vProductMetaPrice.setVisibility(View.INVISIBLE);
            vProductMetaDescription.setText(price);
        } else {
            vProductMetaDescription.setVisibility(View.VISIBLE);
            vProductMetaPrice.setVisibility(View.VISIBLE);
            vProductMetaDescription.setText(description);
            vProductMetaPrice.setText(price);
        }
    }

    /**
     * Shows the edit button with a circular reveal from its centre. Nothing happens unless it is
     * hidden and the bottom sheet is collapsed with a peek height of at most 120dp, and in that
     * case the callback is never called.
     */
    public void revealEditFabButton(final Callback<Boolean> callback) {
        // 4: collapsed bottom sheet state
        if (vEditFabButton.getVisibility() != View.VISIBLE
        && mBottomSheetBehavior.getPeekHeight() <= App.dpToPx(120)
        && mBottomSheetBehavior.getState() == 4) {
            // Container state is reset because a previous hide may have left it faded or moved.
            vEditFabContainer.setVisibility(View.VISIBLE);
            vEditFabButton.setVisibility(View.INVISIBLE);
            vEditFabContainer.setTranslationX(0);
            vEditFabContainer.setTranslationY(0);
            vEditFabContainer.setAlpha(1f);
            vEditFabButton.setImageAlpha(255);
            if (mDefaultElevation != 0)
                vEditFabButton.setCompatElevation(mDefaultElevation);
            // Posting defers the reveal until the button has been laid out, so its width and
            // height used for the circle are known.
            App.mainHander.post(new Runnable() {
                @Override
                public void run() {
                    vEditFabButton.setVisibility(View.VISIBLE);
                    int cx = vEditFabButton.getWidth() / 2;
                    int cy = vEditFabButton.getHeight() / 2;
                    float finalRadius = vEditFabButton.getHeight() / 2;
                    try {
                        Animator anim = ViewAnimationUtils.createCircularReveal(vEditFabButton, cx, cy, 0, finalRadius);
                        anim.setInterpolator(Utility.getCustomInterpolator());
                        anim.setDuration(300);
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (callback != null) {
                                    callback.done(true);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (callback != null) {
                                    callback.done(true);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        anim.start();
                    } catch (Exception e) {
                        ErrorHandler.getInstance().sendErrorReport(e);
                    }

                }
            });
        }
    }

    /**
     * Shrinks and fades the edit button. A call made while a hide is already running returns at
     * once, and its callback is never invoked.
     */
    public void hideEditFabButton(final Callback<Boolean> callback) {
        if (hidingEditFabButton) {
            return;
        }
        if (vEditFabButton.getVisibility() != View.INVISIBLE && vEditFabButton.getVisibility() != View.GONE) {
            hidingEditFabButton = true;
            vEditFabContainer.setVisibility(View.VISIBLE);
            vEditFabButton.setVisibility(View.VISIBLE);
            int cx = vEditFabButton.getWidth() / 2;
            int cy = vEditFabButton.getHeight() / 2;
            float initialRadius = vEditFabButton.getHeight() / 2;
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(vEditFabButton, cx, cy, initialRadius, 0);
            circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
            circularReveal.setDuration(300);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(vEditFabContainer, "alpha", 1f, 0f);
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.setDuration(300);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(circularReveal, alphaAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                // The flag is cleared only here, so a cancelled hide leaves it set and later calls
                // to this method return early.
                @Override
                public void onAnimationEnd(Animator animation) {
                    vEditFabContainer.setVisibility(View.GONE);
                    vEditFabButton.setVisibility(View.GONE);
                    hidingEditFabButton = false;
                    if (callback != null) {
                        callback.done(true);
                    }
                }

                // Cancel still reports success and leaves both views visible.
                @Override
                public void onAnimationCancel(Animator animation) {
                    if (callback != null) {
                        callback.done(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    /**
     * Shrinks the save button. It shares the guard behaviour of hideEditFabButton: repeated calls
     * are dropped and only a finished animation clears the flag.
     */
    public void hideSaveFabButton(final Callback<Boolean> callback) {
        if (hidingSaveFabButton) {
            return;
        }
        if (vSaveFabButton.getVisibility() != View.INVISIBLE && vSaveFabButton.getVisibility() != View.GONE) {
            hidingSaveFabButton = true;
            vSaveFabContainer.setVisibility(View.VISIBLE);
            vSaveFabButton.setVisibility(View.VISIBLE);
            int cx = vSaveFabButton.getWidth() / 2;
            int cy = vSaveFabButton.getHeight() / 2;
            float initialRadius = vSaveFabButton.getHeight() / 2;
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(vSaveFabButton, cx, cy, initialRadius, 0);
            circularReveal.setInterpolator(new AccelerateInterpolator());
            circularReveal.setDuration(300);
            circularReveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    vSaveFabContainer.setVisibility(View.GONE);
                    vSaveFabButton.setVisibility(View.GONE);
                    hidingSaveFabButton = false;
                    if (callback != null) {
                        callback.done(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (callback != null) {
                        callback.done(true);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            circularReveal.start();
        }
    }

    /**
     * This sets the same flag as hideSaveFabButton, so while the progress button is hiding, calls
     * to hide the save button are ignored.
     */
    public void hideSaveProgressFabButton() {
        if (linearProductSaveProgressFab.getVisibility() != View.INVISIBLE && linearProductSaveProgressFab.getVisibility() != View.GONE) {
            hidingSaveFabButton = true;
            revealSaveProgressContainer.setVisibility(View.VISIBLE);
            linearProductSaveProgressFab.setVisibility(View.VISIBLE);
            int cx = linearProductSaveProgressFab.getWidth() / 2;
            int cy = linearProductSaveProgressFab.getHeight() / 2;
            float initialRadius = linearProductSaveProgressFab.getHeight() / 2;
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(linearProductSaveProgressFab, cx, cy, initialRadius, 0);
            circularReveal.setInterpolator(new AccelerateInterpolator());
            circularReveal.setDuration(300);
            circularReveal.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    revealSaveProgressContainer.setVisibility(View.GONE);
                    linearProductSaveProgressFab.setVisibility(View.GONE);
                    hidingSaveFabButton = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            circularReveal.start();
        }
    }

    /**
     * Shows the save button only in edit mode, when the save bar is hidden, no update for this
     * product is in progress and something has actually changed. An empty id list is passed when
     * there is no product.
     */
    public void revealSaveFabButton(final Callback<Boolean> callback) {
        ArrayList<String> alreadyRequested = new ArrayList<>();
        if (mProduct != null) {
            alreadyRequested.add(mProduct.getId());
        }
        if (vSaveBar.getVisibility() != View.VISIBLE && !ProductManager.getInstance().isProductUpdatesInProgress(alreadyRequested)
                && editMode && vSaveFabButton.getVisibility() != View.VISIBLE) {
            if (isSaveButtonNeeded()) {
                vSaveFabContainer.setVisibility(View.VISIBLE);
                vSaveFabButton.setVisibility(View.INVISIBLE);
                // Posting waits for layout, as in revealEditFabButton.
                App.mainHander.post(new Runnable() {
                    @Override
                    public void run() {
                        vSaveFabButton.setVisibility(View.VISIBLE);
                        int cx = vSaveFabButton.getWidth() / 2;
                        int cy = vSaveFabButton.getHeight() / 2;
                        float finalRadius = vSaveFabButton.getHeight() / 2;
                        Animator anim = ViewAnimationUtils.createCircularReveal(vSaveFabButton, cx, cy, 0, finalRadius);
                        anim.setInterpolator(Utility.getCustomInterpolator());
                        anim.setDuration(300);
                        anim.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (callback != null) {
                                    callback.done(true);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                if (callback != null) {
                                    callback.done(true);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        anim.start();
                    }
                });
            }
        }
    }

    /**
     * Returns whether any edited value differs from the stored product.
     */
    public boolean isSaveButtonNeeded() {
        boolean saveButtonNeeded = false;
        if (mProduct != null) {
            if (mProduct.hasChanged()) {
                saveButtonNeeded = true;
            } else if (!mProduct.getName().equals(vTitleView.getText())) {
                saveButtonNeeded = true;
            } else if (!mProduct.getSku().equals(vSkuView.getText())) {
                saveButtonNeeded = true;
            } else {

                boolean isSet = mProduct.isSet();
                // Spinner position 1 is the set option; any other position means a single product.
                boolean setRadioSelected = spinnerProductType.getSelectedItemPosition()==1;
                if (!Objects.equals(isSet, setRadioSelected)) {
                    saveButtonNeeded = true;
                } else {
                    Long setQty = mProduct.getSetQuantity();


                    Long setQtyText = NumberFormatter.toLong(setQuantityInput.getText());

                    String setName = mProduct.getSetName();

                    String setNameText = setNameInput.getText();

                    // The set quantity only matters while "set" is selected, but the set name is
                    // compared in both modes.
                    if ((setRadioSelected && !Objects.equals(setQtyText, setQty)) || !Objects.equals(setName, setNameText)) {
                        saveButtonNeeded = true;
                    }else if (!mProduct.getWeight().equals(productWeight)) {
                        saveButtonNeeded = true;
                    } else if (!mProduct.getDescription().equals(vDescriptionView.getText())) {
                        saveButtonNeeded = true;
                    } else if (isExtraDataChanged()) {
                        saveButtonNeeded = true;
                    } else if (isMoqChanged()) {
                        saveButtonNeeded = true;
                    } else if (isCustomFieldChanged()) {
                        saveButtonNeeded = true;
                    } else {
                        String price = mProduct.getPrice();
                        String priceText = vPriceView.getPrice();
                        // Both prices absent counts as unchanged, and the discount is not checked
                        // at all on this path.
                        if (price == null && priceText == null) {
                            saveButtonNeeded = false;
                        } else {
                            String discountPriceLocal = mProduct.getDiscountedPrice();
                            String discountPriceText = discountInput.getText().toString();
                            Long qtyValue = NumberFormatter.toLong(setQuantityInput.getEditText().getText().toString());



                            // An empty or unparsable quantity field is treated as one piece, so a
                            // set price is then compared without scaling.
                            if (qtyValue == null) {
                                qtyValue = 1L;
                            }
                            if (isSet) {
                                // For a set, the entered price is per piece, so it is multiplied
                                // by the set quantity and rounded to two decimals before comparing
                                // with the stored total. Example: 12.50 per piece with quantity 4
                                // gives "50.00", which matches a stored "50".
                                if ((price == null && priceText != null) || (price != null && priceText == null) || !Float.valueOf(Float.parseFloat(price)).equals(Float.parseFloat(NumberFormatter.twoDigitDecimal(Float.parseFloat(priceText) * qtyValue)))) {
                                    return true;
                                }
                            } else {
                                if ((price == null && priceText != null) || (price != null && priceText == null) || !Float.valueOf(Float.parseFloat(price)).equals(Float.parseFloat(priceText))) {
                                    return true;
                                }
                            }
                            if (discountPriceLocal == null && TextUtils.isEmpty(discountPriceText)) {

                                saveButtonNeeded = false;
                            } else {
                                if (!TextUtils.isEmpty(discountPriceText)) {
                                    // A comma decimal separator is normalised to a dot, and a lone
                                    // separator is read as zero, so the text can go through
                                    // Float.parseFloat.
                                    discountPriceText = discountPriceText.replace(",", ".");
                                    if (discountPriceText.equals(".")) {
                                        discountPriceText = "0.0";
                                    }
                                    // Locale.US keeps the dot as separator, so the two-decimal
                                    // text parses back regardless of the device locale. Example:
                                    // "7,5" becomes "7.50".
                                    discountPriceText = String.format(Locale.US, "%.2f", Float.parseFloat(discountPriceText));
                                }
                                // A cleared discount field and a missing stored discount both
                                // become "0", so deleting a zero discount does not count as a
                                // change.
                                if (TextUtils.isEmpty(discountPriceText)) {
                                    discountPriceText = "0";
                                }
                                if (TextUtils.isEmpty(discountPriceLocal)) {
                                    discountPriceLocal = "0";
                                }

                                // As with the price, a set discount is per piece and is scaled by
                                // the quantity before comparing. Example: 2.00 with quantity 3
                                // compares against a stored "6.00".
                                if (isSet) {
                                    if (discountPriceLocal == null && TextUtils.isEmpty(discountPriceText)) {
                                        return true;
                                    } else if ((discountPriceLocal != null && !Float.valueOf(Float.parseFloat(discountPriceLocal)).equals(Float.valueOf(Float.parseFloat(NumberFormatter.twoDigitDecimal(Float.parseFloat(discountPriceText) * qtyValue)))))) {
                                        return true;
                                    }
                                } else {


                                    if (discountPriceLocal == null && TextUtils.isEmpty(discountPriceText)) {
                                        return true;
                                    } else if ((discountPriceLocal != null && !Float.valueOf(Float.parseFloat(discountPriceLocal)).equals(Float.valueOf(Float.parseFloat(discountPriceText))))) {
                                        return true;
                                    }
                                }
                                saveButtonNeeded = false;
                            }
                        }
                    }
                }
            }
        }

        return saveButtonNeeded;
    }

    private boolean isMoqChanged() {
        return editProductDetailsFragment.isMoqChanged();
    }

    private boolean isCustomFieldChanged() {
        return customFieldFragment.isCustomFieldChanged();
    }

    private boolean isExtraDataChanged() {
        boolean isExtraDataUpdated=false;
        // Notes and supplier details count as changed only once extra data for this product has
        // been loaded; until then this always returns false.
        ProductExtraData productExtraData = ProductExtraDataManager.getInstance().getProductExtraData(mProduct.getId());
        if(productExtraData!=null) {
            // A missing stored value against a non-empty edit is a change; a missing stored value
            // against an empty edit is not.
            if (mProduct.getPrivateNotes() == null && !TextUtils.isEmpty(privateNotes)) {
                isExtraDataUpdated = true;
            } else if (mProduct.getSupplierDetails() == null && !TextUtils.isEmpty(supplierDetails)) {
                isExtraDataUpdated = true;
            } else {
                // Once a value is stored, any difference counts, including clearing it to empty or
                // null.
                if (mProduct.getPrivateNotes() != null && !mProduct.getPrivateNotes().equals(privateNotes)) {
                    isExtraDataUpdated = true;
                } else if (mProduct.getSupplierDetails() != null && !mProduct.getSupplierDetails().equals(supplierDetails)) {
                    isExtraDataUpdated = true;
                }
            }
        }
        return isExtraDataUpdated;
    }

    /**
     * Re-evaluates the change state after an edit and shows or hides the save button to match.
     */
    public void checkSaveButton() {
        if (isSaveButtonNeeded()) {
            revealSaveFabButton(null);
        } else {
            hideSaveFabButton(null);
        }
    }

}
