package co.lanritra.app.modules.productedit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import co.lanritra.app.App;
import co.lanritra.app.BaseActivity;
import co.lanritra.app.CustomMoveUpBehaviour;
import co.lanritra.app.DialogChooseAppShareImages;
import co.lanritra.app.DialogProductShare;
import co.lanritra.app.EditProductImagesRowView;
import co.lanritra.app.PriceFieldRowView;
import co.lanritra.app.Product;
import co.lanritra.app.ProductFieldRowView;
import co.lanritra.app.ProductImageFragment;
import co.lanritra.app.ProductTagsDialog;
import co.lanritra.app.R;
import co.lanritra.app.Utility;
import co.lanritra.app.common.NumberFormatter;
import co.lanritra.app.modules.inventory.OnProductExtraDataChangeListener;
import co.lanritra.app.modules.productedit.custom.OnCustomFieldChangeListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;
import net.yazeed44.imagepicker.util.Picker;

public class ProductEditActivity extends BaseActivity implements

        Picker.PickListener, Picker.VideoPickListener,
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
        AdapterView.OnItemSelectedListener,
        OnProductMoqChangeListener,
        OnCustomFieldChangeListener,
        IOnCustomFieldClickListener

{

    LinearLayout vPeekViewContainer;

    TextView textOfferDiscount;

    ImageView imageOfferDiscount;

    LinearLayout bottomSheet;

    FrameLayout vProductEditContainer;

    RevealFrameLayout vEditFabContainer;

    FloatingActionButton vEditFabButton;

    ProductFieldRowView vTitleView;

    TextView textCurrencyDiscount;

    ProductFieldRowView vSkuView;

    PriceFieldRowView vPriceView;

    PriceFieldRowView vSetPriceInput;

    ProductFieldRowView vDescriptionView;

    EditProductImagesRowView vProductImagesEditView;

    TextView vProductMetaTitle;

    TextView vProductMetaDescription;

    LinearLayout linearRippleContainer;

    EditText discountInput;

    LinearLayout linearDiscountPriceContainer;

    RelativeLayout relativeDiscountedPriceContainer;

    private ProductFieldRowView setNameInput, setQuantityInput;

    private AppCompatSpinner spinnerProductType;

    LinearLayout linearOfferDiscount;

    //Product spec views
    EditProductDetailsFragment editProductDetailsFragment;

    boolean isReturning;

    private boolean executeOnItemSelected;

    Product mProduct;

    float mDefaultElevation;

    int savedBottomSheetState;
    boolean metaViewExpanded;
    TextWatcher textWatcher;
    private TextWatcher setPriceTextWatcher;
    private TextWatcher setQuantityTextWatcher;

    private TextWatcher discountTextWatcher;

    CustomMoveUpBehaviour mBottomSheetBehavior;


    public void initEditView(Product product) {

        if(this.setPriceTextWatcher == null){
            this.setPriceTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A non-null tag on the set-price row means the text was written by code, such
                    // as by calculateSetPrice, so this watcher skips it and the two price fields
                    // do not feed back into each other.
                    if(vSetPriceInput.getTag() != null) return;

                    Long setQuantity = NumberFormatter.toLong(setQuantityInput.getEditText().getText().toString());

                    // An empty or unparsable quantity counts as 1, so the unit price equals the
                    // set price and the division below never divides by null.
                    if(setQuantity == null){
                        setQuantity = 1L;
                    }

                    Double price = NumberFormatter.toDouble(s.toString());

                    // Clearing the set price clears both unit fields. They are tagged first so
                    // their own watchers ignore these writes and do not rebuild the set price.
                    if(price == null){
                        discountInput.setTag("updatingSetPrice");
                        vPriceView.getEditText().setTag("updatingSetPrice");
                        discountInput.setText("");
                        vPriceView.setText("");
                        discountInput.setTag(null);
                        vPriceView.getEditText().setTag(null);
                        return;
                    }

                    // When a discounted price is present, the set price is taken as the discounted
                    // total and only the discount field is updated. Otherwise the regular unit
                    // price is updated. For example, 600 for a set of 4 gives a unit price of
                    // 150.00.
                    if (!TextUtils.isEmpty(discountInput.getText().toString())) {
                        discountInput.setTag("updatingSetPrice");
                        discountInput.setText("" + NumberFormatter.twoDigitDecimal((price.doubleValue() / setQuantity.longValue())));
                        discountInput.setTag(null);
                    } else {
                        vPriceView.getEditText().setTag("updatingSetPrice");
                        vPriceView.setText("" + NumberFormatter.twoDigitDecimal((price.doubleValue() / setQuantity.longValue())));
                        vPriceView.getEditText().setTag(null);
                    }


                }
            };
        }

        // Every watcher is detached before the fields are reset and refilled from the product.
        // Otherwise the initial setText calls would fire the change logic and recompute prices
        // from partial data.
        vSetPriceInput.getEditText().removeTextChangedListener(setPriceTextWatcher);
        discountInput.removeTextChangedListener(textWatcher);
        discountInput.removeTextChangedListener(discountTextWatcher);

        hideDiscountView();

        vTitleView.getEditText().removeTextChangedListener(textWatcher);
        vSkuView.getEditText().removeTextChangedListener(textWatcher);
        setNameInput.getEditText().removeTextChangedListener(textWatcher);
        setQuantityInput.getEditText().removeTextChangedListener(textWatcher);
        // The set-quantity watcher is created once and reused, so removeTextChangedListener here
        // and on later calls finds the same instance and never stacks duplicates.
        if (this.setQuantityTextWatcher == null) {
            this.setQuantityTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    calculateSetPrice();

                }
            };
        }
        setQuantityInput.getEditText().removeTextChangedListener(setQuantityTextWatcher);
        vPriceView.getEditText().removeTextChangedListener(textWatcher);
        vDescriptionView.getEditText().removeTextChangedListener(textWatcher);


        vProductImagesEditView.setProduct(product);

        vTitleView.setText("");
        vTitleView.setHint(getString(R.string.type_design_number_or_product_title));

        vSkuView.setText("");
        vSkuView.setHint(getString(R.string.type_sku));

        // Both currency views are removed and re-added because their order depends on the
        // currency. "gm" goes after the amount, and other symbols go before it.
        linearDiscountPriceContainer.removeView(textCurrencyDiscount);
        linearDiscountPriceContainer.removeView(relativeDiscountedPriceContainer);

        if (Utility.getDefaultCurrency().getSymbol()
                .equalsIgnoreCase("GOG")) {
            vPriceView.setCurrencyLabel("gm");
            vSetPriceInput.setCurrencyLabel("gm");
            textCurrencyDiscount.setText("gm");
            vPriceView.switchCurrencyCode(true);


            linearDiscountPriceContainer.addView(relativeDiscountedPriceContainer);
            linearDiscountPriceContainer.addView(textCurrencyDiscount);

        } else {
            vPriceView.setCurrencyLabel(Utility.getDefaultCurrency().getSymbol());
            vSetPriceInput.setCurrencyLabel(Utility.getDefaultCurrency().getSymbol());
            textCurrencyDiscount.setText(Utility.getDefaultCurrency().getSymbol());

            vPriceView.switchCurrencyCode(false);

            linearDiscountPriceContainer.addView(textCurrencyDiscount);
            linearDiscountPriceContainer.addView(relativeDiscountedPriceContainer);

        }
        vPriceView.setHint(getString(R.string.type_product_price));

        // Tagging the discount field marks the following price reset as a change made by code, for
        // any watcher that checks this tag.
        discountInput.setTag("changed_by_code");

        vPriceView.setText("");

        discountInput.setTag(null);

        vDescriptionView.setText("");
        vDescriptionView.setHint(getString(R.string.type_supplementary_information));

        if (product != null) {
            String name = product.getName();
            if (name != null && !name.isEmpty()) {
                vTitleView.initText(name);
            }

            String sku = product.getSku();
            if (sku != null && !sku.isEmpty()) {
                vSkuView.initText(sku);
            }


            String setName = product.getSetName();
            if (setName != null && !setName.isEmpty()) {
                setNameInput.initText(setName);
            } else {
                setNameInput.initText("");
            }

            Long setQuantity = product.getSetQuantity();
            if (setQuantity != null) {
                setQuantityInput.initText(setQuantity + "");
            } else {
                setQuantityInput.initText("");
            }


            // The "local" tag marks this spinner selection as coming from loading the product, not
            // from the user.
            spinnerProductType.setTag("local");
            setProductTypeSelection(product.isSet()? 1:0);
            spinnerProductType.setTag(null);

            String description = product.getDescription();
            if (description != null && !description.isEmpty()) {
                vDescriptionView.initText(description);
            }

            // The discount and set-price derivation runs only when the product has a price, so a
            // product without one keeps the cleared fields.
            if (product.getPrice() != null) {
                discountInput.setTag("changed_by_code");
                vPriceView.initText("" + product.getPrice());
                discountInput.setText(!TextUtils.isEmpty(product.getDiscountedPrice()) ? product.getDiscountedPrice() : "");
                // These run after both price fields are filled, because they read the product's
                // stored values and overwrite the fields with unit values for sets.
                setDiscountData();
                setSingleProductPrice();

                discountInput.setTag(null);
            }
        }

        vTitleView.getEditText().addTextChangedListener(textWatcher);
        vSkuView.getEditText().addTextChangedListener(textWatcher);
        setNameInput.getEditText().addTextChangedListener(textWatcher);
        setQuantityInput.getEditText().addTextChangedListener(textWatcher);
        vPriceView.getEditText().addTextChangedListener(textWatcher);


        // This watcher is a new anonymous instance on every call and is never removed above. Each
        // later call to initEditView therefore adds one more instance to the price field.
        vPriceView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Writes tagged by code, such as those from the set-price watcher, skip the colour
                // update and the set-price recalculation. This keeps the two watchers from
                // looping.
                if(vPriceView.getEditText().getTag() != null)
                    return;

                // An empty price greys out the offer-discount control, and any text enables it
                // with the green style. This mirrors setDiscountBackground, which checks the
                // stored product price instead.
                if(s!= null && TextUtils.isEmpty(s.toString())){
                    textOfferDiscount.setTextColor(Color.parseColor("#cccccc"));
                    imageOfferDiscount.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
                    linearOfferDiscount.setBackground(getResources().getDrawable(R.drawable.offer_discount_disabled_bg));
                }else{
                    textOfferDiscount.setTextColor(Color.parseColor("#4AA479"));
                    imageOfferDiscount.setColorFilter(Color.parseColor("#4AA479"), PorterDuff.Mode.SRC_IN);
                    linearOfferDiscount.setBackground(getResources().getDrawable(R.drawable.offer_discount_bg));

                }

                calculateSetPrice();

            }
        });

        vDescriptionView.getEditText().addTextChangedListener(textWatcher);

        discountInput.addTextChangedListener(textWatcher);
        discountInput.addTextChangedListener(discountTextWatcher);

        vSetPriceInput.getEditText().addTextChangedListener(setPriceTextWatcher);

        setQuantityInput.getEditText().addTextChangedListener(setQuantityTextWatcher);

        setDiscountBackground();

    }

    /**
     * For a set, the product stores totals for the whole set, but the fields show per-unit values.
     * This divides the stored price and discounted price by the set quantity. For example, a price
     * of 500 with a quantity of 4 shows 125.00.
     */
    private void setSingleProductPrice() {
        if(mProduct == null || !mProduct.isSet()){
            return;
        }

        Long setQuantity = NumberFormatter.toLong(mProduct.getSetQuantity());

        // A set with no quantity leaves the fields as loaded, without dividing.
        if(setQuantity == null){
            return;
        }

        Double priceDouble = NumberFormatter.toDouble(mProduct.getPrice());

        Double discountPriceDouble = NumberFormatter.toDouble(mProduct.getDiscountedPrice());

        if(priceDouble != null){
            vPriceView.initText("" + NumberFormatter.twoDigitDecimal((priceDouble.doubleValue() / setQuantity.longValue())));
        }

        if(discountPriceDouble != null){
            discountInput.setText(""+NumberFormatter.twoDigitDecimal(discountPriceDouble.doubleValue() / setQuantity.longValue()));
        }

        // The set-price row is filled only when the spinner already shows "set". The discounted
        // total takes priority over the regular total, and both are written unformatted.
        boolean isSet = spinnerProductType.getSelectedItemPosition() == 1;

        if(isSet){

            // The "locally" tag stops setPriceTextWatcher from dividing this value back into the
            // unit fields.
            vSetPriceInput.setTag("locally");
            if(discountPriceDouble != null){
                vSetPriceInput.setText(""+discountPriceDouble);
            }else if(priceDouble != null){
                vSetPriceInput.setText(""+priceDouble);
            }
            vSetPriceInput.setTag(null);
        }

    }

    /**
     * This is the reverse of setPriceTextWatcher. The set price is the unit price times the
     * quantity, using the discounted price when present. For example, 125 times 4 gives 500.00. A
     * missing quantity counts as 1. For non-set products the set-price row is cleared.
     */
    private void calculateSetPrice() {
        if(mProduct != null){
            boolean isSet = spinnerProductType.getSelectedItemPosition() == 1;

            String priceString = vPriceView.getPrice();
            String discountedPriceString = discountInput.getText().toString();

            if(isSet){
                Long setQuantity = NumberFormatter.toLong(setQuantityInput.getText());

                Double priceDouble = NumberFormatter.toDouble(priceString);
                Double discountPriceDouble = NumberFormatter.toDouble(discountedPriceString);

                if(setQuantity == null){
                    setQuantity = 1L;
                }

                vSetPriceInput.setTag("locally");

                if(discountPriceDouble != null){
                    vSetPriceInput.setText(""+NumberFormatter.twoDigitDecimal(discountPriceDouble.doubleValue() * setQuantity.longValue()));
                }else if(priceDouble != null){
                    vSetPriceInput.setText(""+NumberFormatter.twoDigitDecimal(priceDouble.doubleValue() * setQuantity.longValue()));
                }else{
                    vSetPriceInput.setText("");
                }

                vSetPriceInput.setTag(null);
            }else{
                vSetPriceInput.setTag("locally");
                vSetPriceInput.setText("");
                vSetPriceInput.setTag(null);
            }
        }
    }

    /**
     * The listener is attached before setSelection so the selection event reaches this activity.
     * executeOnItemSelected records whether the position is unchanged, because the spinner may not
     * fire onItemSelected when the selection is the same.
     */
    private void setProductTypeSelection(int selectedIndex) {
        spinnerProductType.setOnItemSelectedListener(this);
        changeSetContainer(selectedIndex);
        int itemPosition = spinnerProductType.getSelectedItemPosition();
        executeOnItemSelected = (itemPosition == selectedIndex);
        spinnerProductType.setSelection(selectedIndex);

        calculateSetPrice();

        String[] productTypes = getResources().getStringArray(R.array.product_type);

        // selectedIndex must be a valid index into R.array.product_type: 0 for a single product, 1
        // for a set.
        editProductDetailsFragment.getViews().textProductType.setText(productTypes[selectedIndex]);
    }

    private void setDiscountBackground() {

        if(mProduct != null){

            if (TextUtils.isEmpty(mProduct.getPrice())) {
                textOfferDiscount.setTextColor(Color.parseColor("#cccccc"));
                imageOfferDiscount.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
                linearOfferDiscount.setBackground(getResources().getDrawable(R.drawable.offer_discount_disabled_bg));
            } else {
                textOfferDiscount.setTextColor(Color.parseColor("#4AA479"));
                imageOfferDiscount.setColorFilter(Color.parseColor("#4AA479"), PorterDuff.Mode.SRC_IN);
                linearOfferDiscount.setBackground(getResources().getDrawable(R.drawable.offer_discount_bg));

            }
        }
    }


    public void toggleMetaView() {
        if (metaViewExpanded) {
            metaViewExpanded = false;
            shrinkMetaView();
        } else {
            metaViewExpanded = true;
            expandMetaView();
        }
    }

    public void expandMetaView() {
        vProductMetaTitle.setMaxLines(Integer.MAX_VALUE);
        vProductMetaDescription.setMaxLines(Integer.MAX_VALUE);
    }

    public void shrinkMetaView() {
        vProductMetaTitle.setMaxLines(1);
        vProductMetaDescription.setMaxLines(1);
    }

    /**
     * This moves the FAB from its own centre, measured at the sheet's top edge, to the centre of
     * the bottom sheet while fading out its icon. Elevation is saved and set to 0 so no shadow
     * stays behind the fading icon.
     */
    public AnimatorSet getEditFabAnimator() {

        float vEditFabContainerX = vEditFabContainer.getLeft() + (vEditFabContainer.getWidth() / 2);
        float vEditFabContainerY = bottomSheet.getTop();
        float bottomSheetCenterX = (bottomSheet.getLeft() + bottomSheet.getRight()) / 2;
        float bottomSheetCenterY = (bottomSheet.getTop() + bottomSheet.getHeight() / 2);

        ObjectAnimator normalFabTranslationX = ObjectAnimator.ofFloat(
                vEditFabContainer, View.TRANSLATION_X, bottomSheetCenterX - vEditFabContainerX
        );
        normalFabTranslationX.setInterpolator(Utility.getCustomInterpolator());


        ObjectAnimator normalFabTranslationY = ObjectAnimator.ofFloat(
                vEditFabContainer, View.TRANSLATION_Y,  bottomSheetCenterY - vEditFabContainerY
        );
        normalFabTranslationY.setInterpolator(new LinearOutSlowInInterpolator());

        final ValueAnimator normalFabAlphaValueAnimator = ValueAnimator.ofFloat(1, 0);
        normalFabAlphaValueAnimator.setInterpolator(Utility.getCustomInterpolator());
        // The alpha fade has its own 280 ms duration, but setDuration on the set below applies 350
        // ms to every child, including this one.
        normalFabAlphaValueAnimator.setDuration(280L);

        mDefaultElevation = vEditFabButton.getCompatElevation();
        vEditFabButton.setCompatElevation(0);

        normalFabAlphaValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();

                vEditFabButton.setImageAlpha(Math.round(animatedValue * 255));
            }
        });

        normalFabAlphaValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator valueAnimator) {

            }

            @Override
            public void onAnimationEnd(Animator valueAnimator) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(normalFabTranslationX, normalFabTranslationY, normalFabAlphaValueAnimator);

        animatorSet.setDuration(350);

        return animatorSet;

    }

    /**
     * This reveals the ripple container from the point where the FAB landed. The origin is shifted
     * left by 10dp. The radius is the distance to the farthest corner of a box as wide as the
     * container and 80dp tall, so the circle covers the whole area.
     */
    public Animator getEditRevealAnimator(float diffX, float diffY) {

        int rippleX = (vEditFabContainer.getLeft() + vEditFabContainer.getRight()) / 2;
        int rippleY = 0 ;

        rippleX += Math.round(diffX)- App.dpToPx(10);
        rippleY += Math.round(diffY) ;

        float revealRadius = (float) Math.hypot(Math.max(rippleX, (linearRippleContainer.getWidth() - rippleX)), Math.max(rippleY, (App.dpToPx(80) - rippleY)));

        Animator circularReveal = ViewAnimationUtils.createCircularReveal(linearRippleContainer, rippleX, rippleY, 0, revealRadius);

        circularReveal.setInterpolator(Utility.getCustomInterpolator());

        circularReveal.setDuration(600);

        return circularReveal;
    }

    /**
     * This runs in sequence: move and fade the FAB, then show the sheet and run the circular
     * reveal, then switch to edit mode and half-expand the sheet. Listeners are removed on end so
     * a reused animator cannot run these steps twice.
     */
    public void animateOpenBottomSheetWithEditingOn() {

        float vEditFabContainerX = vEditFabContainer.getLeft() + (vEditFabContainer.getWidth() / 2);
        float vEditFabContainerY = bottomSheet.getTop();
        float bottomSheetCenterX = (bottomSheet.getLeft() + bottomSheet.getRight()) / 2;
        float bottomSheetCenterY = (bottomSheet.getTop() + bottomSheet.getHeight() / 2);

        // The offsets are computed before the animation starts, because the FAB's translation does
        // not change the getLeft and getTop values used later for the reveal origin.
        float diffX = bottomSheetCenterX - vEditFabContainerX;
        float diffY = bottomSheetCenterY - vEditFabContainerY;

        AnimatorSet animatorSet = getEditFabAnimator();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                animatorSet.removeAllListeners();

                linearRippleContainer.setVisibility(View.VISIBLE);
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                showProductDetailsBottomSheet();
                editProductDetailsFragment.getViews().productEditContainer.setVisibility(View.VISIBLE);
                Animator editRevealAnimator = getEditRevealAnimator(diffX, diffY);

                // The FAB is hidden 200 ms into the reveal, so it stays visible until the reveal
                // covers it.
                App.mainHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideEditFabButton(null);
                    }
                }, 200);

                editRevealAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        vPeekViewContainer.setVisibility(View.GONE);
                        editRevealAnimator.removeAllListeners();

                        setEditMode(true);

                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

                        // The peek height is set on a later frame, after the state change to
                        // half-expanded has been posted, so the new peek height does not interfere
                        // with that transition.
                        App.mainHander.post(new Runnable() {
                            @Override
                            public void run() {
                                mBottomSheetBehavior.setPeekHeight(App.dpToPx(120));
                            }
                        });

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                editRevealAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * This is the non-animated path. After a 700 ms delay it opens the sheet in edit mode. When
     * returning, it restores the saved sheet state, and otherwise it half-expands the sheet.
     */
    public void openBottomSheetWithEditingOn() {

        App.mainHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                vPeekViewContainer.setVisibility(View.GONE);
                showProductDetailsBottomSheet();
                vProductEditContainer.setVisibility(View.VISIBLE);
                setEditMode(true);

                if (isReturning) {
                    mBottomSheetBehavior.setState(savedBottomSheetState);
                } else {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }

                // Focus and the cursor at the end of the title are applied on a later frame, after
                // the sheet and edit container are visible, so the EditText can take focus.
                App.mainHander.post(new Runnable() {
                    @Override
                    public void run() {
                        mBottomSheetBehavior.setPeekHeight(App.dpToPx(120));
                        vTitleView.getEditText().requestFocus();
                        vTitleView.getEditText().setSelection(vTitleView.getText().length());
                    }
                });
            }
        }, 700);
    }

}
