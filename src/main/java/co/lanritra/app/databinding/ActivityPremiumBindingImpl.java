/*
 * Binds the premium screen's layout to its state. That state is a PremiumData with up to four plan
 * products, a click listener, three ObservableBooleans (Google Play error, price loaded, error
 * occurred), two Booleans (already purchased, show compare) and an ObservableField holding the
 * selected plan. Each setter stores its value, sets one bit in mDirtyFlags and requests a rebind.
 * Observable values are also registered, so onFieldChange sets the same bit when they change
 * later. executeBindings takes and clears the bits under the lock, recomputes texts, colours,
 * backgrounds and visibilities only for dirty groups, writes them to the views, then runs the two
 * included layouts' bindings.
 */
package co.lanritra.app.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import co.lanritra.app.R;
import co.lanritra.app.models.premium.PlanProduct;
import co.lanritra.app.models.premium.PremiumData;
import co.lanritra.app.modules.premium.PremiumActivity;

/**
 * Views and variable fields used here without a declaration, such as appbar, linearSecondPlan,
 * mPremiumData or bottomSheetFeatures, can only come from the superclass ActivityPremiumBinding,
 * whose constructor receives the views in the order passed below.
 */
public class ActivityPremiumBindingImpl extends ActivityPremiumBinding  {

    /**
     * Describes the two included layouts that hang off binding slot 0 (the root). They map to
     * slots 30 and 31, which the constructor casts to the features and payment-options bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 49 slots match the array size passed to mapBindings in the public constructor; slots
        // 0 to 48 are all used below.
        sIncludes = new ViewDataBinding.IncludedLayouts(49);
        sIncludes.setIncludes(0, 
            new String[] {"layout_premium_features", "layout_payment_options"},
            new int[] {30, 31},
            new int[] {co.lanritra.app.R.layout.layout_premium_features,
                co.lanritra.app.R.layout.layout_payment_options});
        // Maps view ids to binding slots 32 to 48 so mapBindings can place views that are found by
        // id rather than by a binding tag; several of them are only handed to the superclass and
        // never written by this binding.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(co.lanritra.app.R.id.linear_pricing_header, 32);
        sViewsWithIds.put(co.lanritra.app.R.id.text_tilde_right, 33);
        sViewsWithIds.put(co.lanritra.app.R.id.text_pricing, 34);
        sViewsWithIds.put(co.lanritra.app.R.id.text_tilde_left, 35);
        sViewsWithIds.put(co.lanritra.app.R.id.card, 36);
        sViewsWithIds.put(co.lanritra.app.R.id.nested_scroll_view_container, 37);
        sViewsWithIds.put(co.lanritra.app.R.id.linear_original_price_container, 38);
        sViewsWithIds.put(co.lanritra.app.R.id.text_show_original_price, 39);
        sViewsWithIds.put(co.lanritra.app.R.id.text_original_price_currency_code, 40);
        sViewsWithIds.put(co.lanritra.app.R.id.text_currency_code, 41);
        sViewsWithIds.put(co.lanritra.app.R.id.linear_country_meta_container, 42);
        sViewsWithIds.put(co.lanritra.app.R.id.image_flag, 43);
        sViewsWithIds.put(co.lanritra.app.R.id.text_discount_in_country, 44);
        sViewsWithIds.put(co.lanritra.app.R.id.text_pricing_for_first_year, 45);
        sViewsWithIds.put(co.lanritra.app.R.id.text_start_trial, 46);
        sViewsWithIds.put(co.lanritra.app.R.id.linear_price_loading_container, 47);
        sViewsWithIds.put(co.lanritra.app.R.id.recycler_premium_feature, 48);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Unnamed views are held by binding slot. From the writes in executeBindings: 3/4 show the
     * first plan's name and price, 7/8 the second's, 11/12 the third's, and 14/15 the introductory
     * plan's. 5 and 9 follow the second and third plan visibility, 17 follows the monthly
     * selection, 21 shows once prices are loaded for an already-purchased user, 23 is the loader
     * container, and 24/25 follow the progress visibility.
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.view.View mboundView17;
    @NonNull
    private final android.widget.LinearLayout mboundView21;
    @NonNull
    private final android.widget.LinearLayout mboundView23;
    @NonNull
    private final android.widget.ProgressBar mboundView24;
    @NonNull
    private final android.widget.TextView mboundView25;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.view.View mboundView9;
    // listeners
    private OnClickListenerImpl mListenerOnClickAndroidViewViewOnClickListener;
    /**
     * Bits in mDirtyFlags, as set by the setters and change handlers: 0x1 payment-options include,
     * 0x2 googlePlayError, 0x4 priceLoaded, 0x8 errorOccurred, 0x10 features include, 0x20
     * planData, 0x40 premiumData, 0x80 listener, 0x100 alreadyPurchased, 0x200 showCompareButton,
     * 0x400 refresh everything. Higher bits are set only inside executeBindings to record which
     * branch an expression took.
     */
    private long mDirtyFlags = -1L;
    /**
     * Second flag word for bits past 64; only its lowest bit is used, set together with 0x400000
     * when prices are loaded.
     */
    private long mDirtyFlags_1 = -1L;

    /**
     * Collects the layout's views into a 49-slot array using the include and id tables above, then
     * hands that array to the private constructor.
     */
    public ActivityPremiumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, sIncludes, sViewsWithIds));
    }
    /**
     * The 6 passed to super matches the observed-object slots 0 to 5 that onFieldChange dispatches
     * on.
     */
    private ActivityPremiumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (co.lanritra.app.databinding.LayoutPremiumFeaturesBinding) bindings[30]
            , (co.lanritra.app.databinding.LayoutPaymentOptionsBinding) bindings[31]
            , (android.widget.Button) bindings[26]
            , (androidx.cardview.widget.CardView) bindings[36]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[32]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[37]
            , (androidx.recyclerview.widget.RecyclerView) bindings[48]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[19]
            );
        // Clearing the tags that mapBindings used to locate views leaves the views' tag free for
        // application code.
        this.appbar.setTag(null);
        this.buttonRetry.setTag(null);
        this.cardPlayErrorUpgradeNow.setTag(null);
        this.cardStartTrial.setTag(null);
        this.linearCardOverlay.setTag(null);
        this.linearComparePlans.setTag(null);
        this.linearFirstPlan.setTag(null);
        this.linearMonthlyPlan.setTag(null);
        this.linearOverlay.setTag(null);
        this.linearSecondPlan.setTag(null);
        this.linearThirdPlan.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView17 = (android.view.View) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView21 = (android.widget.LinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView23 = (android.widget.LinearLayout) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.ProgressBar) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.TextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.view.View) bindings[9];
        this.mboundView9.setTag(null);
        this.textBuyMonthly.setTag(null);
        this.textShowPrice.setTag(null);
        this.textValidity.setTag(null);
        // Links the root view to this binding so it can later be looked up from the view.
        setRootTag(root);
        // Schedules the first full bind, so every view gets values even before any setter is
        // called.
        invalidateAll();
    }

    /**
     * Forces a full refresh of this binding and both included layouts on the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x400 is contained in every mask that guards a view write in executeBindings
                // (0x402, 0x404, 0x40a, 0x420, 0x440, 0x460, 0x480, 0x504, 0x704), so this one bit
                // makes every group recompute and rewrite.
                mDirtyFlags = 0x400L;
                mDirtyFlags_1 = 0x0L;
        }
        bottomSheetFeatures.invalidateAll();
        bottomSheetPaymentOptions.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if either flag word is non-zero or either included layout still has
     * unapplied changes; the flags are read under the same lock the setters write them with.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0 || mDirtyFlags_1 != 0) {
                return true;
            }
        }
        if (bottomSheetFeatures.hasPendingBindings()) {
            return true;
        }
        if (bottomSheetPaymentOptions.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable by its numeric id to the matching typed setter. For example, id 42 with an
     * ObservableBoolean goes to setPriceLoaded. A value of the wrong type fails on the cast, and
     * an unknown id returns false without changing anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (41 == variableId) {
            setPremiumData((co.lanritra.app.models.premium.PremiumData) variable);
        }
        else if (28 == variableId) {
            setListener((android.view.View.OnClickListener) variable);
        }
        else if (16 == variableId) {
            setGooglePlayError((androidx.databinding.ObservableBoolean) variable);
        }
        else if (42 == variableId) {
            setPriceLoaded((androidx.databinding.ObservableBoolean) variable);
        }
        else if (4 == variableId) {
            setAlreadyPurchased((java.lang.Boolean) variable);
        }
        else if (48 == variableId) {
            setShowCompareButton((java.lang.Boolean) variable);
        }
        else if (15 == variableId) {
            setErrorOccurred((androidx.databinding.ObservableBoolean) variable);
        }
        else if (39 == variableId) {
            setPlanData((androidx.databinding.ObservableField<co.lanritra.app.modules.premium.PremiumActivity.PLAN>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the plan data and marks bit 0x40. In executeBindings that bit drives plan names,
     * prices and visibilities, and through 0x460 the monthly-option visibility.
     */
    @Override
    public void setPremiumData(@Nullable co.lanritra.app.models.premium.PremiumData PremiumData) {
        this.mPremiumData = PremiumData;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    /**
     * Marks bit 0x80; the next pass rewraps the listener and reattaches it to every clickable
     * plan, retry and trial view.
     */
    @Override
    public void setListener(@Nullable android.view.View.OnClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    /**
     * Slot 1 registration makes later set() calls on this ObservableBoolean reach
     * onChangeGooglePlayError, which marks the same 0x2 bit as this setter.
     */
    @Override
    public void setGooglePlayError(@Nullable androidx.databinding.ObservableBoolean GooglePlayError) {
        updateRegistration(1, GooglePlayError);
        this.mGooglePlayError = GooglePlayError;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Registered on slot 2; bit 0x4 drives loader and price visibility and, through 0x504 and
     * 0x704, the trial card and compare-plans visibility.
     */
    @Override
    public void setPriceLoaded(@Nullable androidx.databinding.ObservableBoolean PriceLoaded) {
        updateRegistration(2, PriceLoaded);
        this.mPriceLoaded = PriceLoaded;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    /**
     * A plain Boolean is not observed, so a new value takes effect only through this setter; null
     * unboxes to false in executeBindings.
     */
    @Override
    public void setAlreadyPurchased(@Nullable java.lang.Boolean AlreadyPurchased) {
        this.mAlreadyPurchased = AlreadyPurchased;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Like setAlreadyPurchased, this is unobserved; bit 0x200 falls only in mask 0x704, the
     * compare-plans group.
     */
    @Override
    public void setShowCompareButton(@Nullable java.lang.Boolean ShowCompareButton) {
        this.mShowCompareButton = ShowCompareButton;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(48);
        super.requestRebind();
    }
    /**
     * Registered on slot 3; bit 0x8 is inside 0x40a, so an error change recomputes retry and
     * progress visibility together with the Google Play error state.
     */
    @Override
    public void setErrorOccurred(@Nullable androidx.databinding.ObservableBoolean ErrorOccurred) {
        updateRegistration(3, ErrorOccurred);
        this.mErrorOccurred = ErrorOccurred;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    /**
     * Registered on slot 5; bit 0x20 drives the selected/unselected styling (mask 0x420) and the
     * monthly visibility (mask 0x460).
     */
    @Override
    public void setPlanData(@Nullable androidx.databinding.ObservableField<co.lanritra.app.modules.premium.PremiumActivity.PLAN> PlanData) {
        updateRegistration(5, PlanData);
        this.mPlanData = PlanData;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    /**
     * Passes the owner to both included layouts as well, so their bindings follow the same
     * lifecycle as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bottomSheetFeatures.setLifecycleOwner(lifecycleOwner);
        bottomSheetPaymentOptions.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed object in slot localFieldId reports a change. Returning true tells
     * the base class that a rebind is needed; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBottomSheetPaymentOptions((co.lanritra.app.databinding.LayoutPaymentOptionsBinding) object, fieldId);
            case 1 :
                return onChangeGooglePlayError((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangePriceLoaded((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeErrorOccurred((androidx.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeBottomSheetFeatures((co.lanritra.app.databinding.LayoutPremiumFeaturesBinding) object, fieldId);
            case 5 :
                return onChangePlanData((androidx.databinding.ObservableField<co.lanritra.app.modules.premium.PremiumActivity.PLAN>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-object change notification, marks the bit. Any other property id
     * from the include is ignored and causes no rebind.
     */
    private boolean onChangeBottomSheetPaymentOptions(co.lanritra.app.databinding.LayoutPaymentOptionsBinding BottomSheetPaymentOptions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * ObservableBoolean.set notifies with property id 0, so every real value change reaches the
     * branch that sets 0x2.
     */
    private boolean onChangeGooglePlayError(androidx.databinding.ObservableBoolean GooglePlayError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePriceLoaded(androidx.databinding.ObservableBoolean PriceLoaded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorOccurred(androidx.databinding.ObservableBoolean ErrorOccurred, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBottomSheetFeatures(co.lanritra.app.databinding.LayoutPremiumFeaturesBinding BottomSheetFeatures, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePlanData(androidx.databinding.ObservableField<co.lanritra.app.modules.premium.PremiumActivity.PLAN> PlanData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies all pending changes in one pass. It computes each group's values only when that
     * group's mask intersects the dirty bits, then writes views in blocks guarded by the same
     * masks, so untouched views are never rewritten.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        // Taking and zeroing both words under the lock means a setter running during this pass
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        // Copies the variables to locals so the whole pass works from one consistent set of
        // values.
        PremiumData premiumData = mPremiumData;
        View.OnClickListener listener = mListener;
        ObservableBoolean googlePlayError = mGooglePlayError;
        ObservableBoolean priceLoaded = mPriceLoaded;
        Boolean alreadyPurchased = mAlreadyPurchased;
        Boolean showCompareButton = mShowCompareButton;
        ObservableBoolean errorOccurred = mErrorOccurred;
        ObservableField<PremiumActivity.PLAN> planData = mPlanData;

        String firstPlanName = null;
        String firstPlanPrice = null;
        String secondPlanName = null;
        String secondPlanPrice = null;
        String thirdPlanName = null;
        String thirdPlanPrice = null;
        String introductoryPlanName = null;
        String introductoryPlanPrice = null;
        boolean introductoryPlanNull = false;
        int secondPlanVisibility = 0;
        int thirdPlanVisibility = 0;
        // 0x460 covers premiumData, planData and full refresh; planData is included because the
        // monthly visibility below depends on both.
        if ((dirtyFlags & 0x460L) != 0) {
            // Plan texts and second/third visibility depend only on premiumData. With a null
            // PremiumData, all three plans stay null, so their texts are null and both optional
            // plans are GONE.
            if ((dirtyFlags & 0x440L) != 0) {
                PlanProduct thirdPlan = null;
                PlanProduct secondPlan = null;
                PlanProduct firstPlan = null;
                if (premiumData != null) {
                    thirdPlan = premiumData.getThirdPlan();
                    secondPlan = premiumData.getSecondPlan();
                    firstPlan = premiumData.getFirstPlan();
                }
                if (thirdPlan != null) {
                    thirdPlanPrice = thirdPlan.getPrice();
                    thirdPlanName = thirdPlan.getName();
                }
                boolean thirdPlanNull = thirdPlan == null;
                boolean secondPlanNull = secondPlan == null;
                // mark the dependent visibility expressions as dirty
                if ((dirtyFlags & 0x440L) != 0) {
                    if (thirdPlanNull) {
                            dirtyFlags |= 0x10000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000000L;
                    }
                }
                if ((dirtyFlags & 0x440L) != 0) {
                    if (secondPlanNull) {
                            dirtyFlags |= 0x100000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000000000L;
                    }
                }
                if (secondPlan != null) {
                    secondPlanName = secondPlan.getName();
                    secondPlanPrice = secondPlan.getPrice();
                }
                if (firstPlan != null) {
                    firstPlanPrice = firstPlan.getPrice();
                    firstPlanName = firstPlan.getName();
                }
                // A missing plan hides its container. For example, premiumData with only a first
                // plan gives second and third visibility GONE, and both are written at the 0x440
                // block.
                thirdPlanVisibility = thirdPlanNull ? View.GONE : View.VISIBLE;
                secondPlanVisibility = secondPlanNull ? View.GONE : View.VISIBLE;
            }
            // The introductory plan is read for both 0x20 and 0x40 changes because its presence
            // decides the monthly visibility.
            PlanProduct introductoryPlan = null;
            if (premiumData != null) {
                introductoryPlan = premiumData.getIntroductoryPlan();
            }
            // Name and price are only taken when premiumData changed, matching the 0x440 block
            // that writes them.
            if ((dirtyFlags & 0x440L) != 0 && introductoryPlan != null) {
                introductoryPlanName = introductoryPlan.getName();
                introductoryPlanPrice = introductoryPlan.getPrice();
            }
            introductoryPlanNull = introductoryPlan == null;
            // Only when an introductory plan exists do the bits 0x8000000000 and 0x800000000000
            // get set, and those bits let the monthly block below run.
            if ((dirtyFlags & 0x460L) != 0) {
                if (introductoryPlanNull) {
                        dirtyFlags |= 0x10000000000L;
                        dirtyFlags |= 0x1000000000000L;
                }
                else {
                        dirtyFlags |= 0x8000000000L;
                        dirtyFlags |= 0x800000000000L;
                }
            }
        }

        OnClickListenerImpl listenerOnClick = null;
        // The wrapper is created once and reused. When listener is null, listenerOnClick stays
        // null, and the click writes below clear every view's listener.
        if ((dirtyFlags & 0x480L) != 0 && listener != null) {
            OnClickListenerImpl listenerOnClickAndroidViewViewOnClickListener = mListenerOnClickAndroidViewViewOnClickListener;
            if (listenerOnClickAndroidViewViewOnClickListener == null) {
                listenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                mListenerOnClickAndroidViewViewOnClickListener = listenerOnClickAndroidViewViewOnClickListener;
            }
            listenerOnClick = listenerOnClickAndroidViewViewOnClickListener.setValue(listener);
        }

        boolean googlePlayErrorGet = false;
        int cardPlayErrorUpgradeNowVisibility = 0;
        // 0x40a combines googlePlayError, errorOccurred and full refresh, because retry and
        // progress visibility depend on both booleans.
        if ((dirtyFlags & 0x40aL) != 0) {
            if (googlePlayError != null) {
                googlePlayErrorGet = googlePlayError.get();
            }
            if ((dirtyFlags & 0x402L) != 0) {
                if (googlePlayErrorGet) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            // The false branch sets 0x200000000 and 0x80000000000, which enable the errorOccurred
            // block further down; while a Google Play error is shown, that block is skipped.
            if ((dirtyFlags & 0x40aL) != 0) {
                if (googlePlayErrorGet) {
                        dirtyFlags |= 0x400000000L;
                        dirtyFlags |= 0x100000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                        dirtyFlags |= 0x80000000000L;
                }
            }
            if ((dirtyFlags & 0x402L) != 0) {
                // The upgrade card appears only while the Google Play error is true.
                cardPlayErrorUpgradeNowVisibility = googlePlayErrorGet ? View.VISIBLE : View.GONE;
            }
        }

        boolean priceLoadedGet = false;
        int loaderViewsVisibility = 0;
        int priceViewsVisibility = 0;
        // 0x504 adds alreadyPurchased to the price-loaded group because the trial card and
        // purchased view combine both values.
        if ((dirtyFlags & 0x504L) != 0) {
            if (priceLoaded != null) {
                priceLoadedGet = priceLoaded.get();
            }
            if ((dirtyFlags & 0x504L) != 0) {
                if (priceLoadedGet) {
                        // The 0x400000 bit and the second word's 0x1 bit mark a loaded price,
                        // which later lets alreadyPurchased be read.
                        dirtyFlags |= 0x400000L;
                        dirtyFlags_1 |= 0x1L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x8000000000000000L;
                }
            }
            if ((dirtyFlags & 0x404L) != 0) {
                if (priceLoadedGet) {
                        dirtyFlags |= 0x4000000000L;
                        dirtyFlags |= 0x1000000000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                        dirtyFlags |= 0x800000000000000L;
                }
            }
            if ((dirtyFlags & 0x404L) != 0) {
                // Loader and price views are opposites: not loaded shows the loader and hides
                // prices; loaded does the reverse.
                loaderViewsVisibility = priceLoadedGet ? View.GONE : View.VISIBLE;
                priceViewsVisibility = priceLoadedGet ? View.VISIBLE : View.GONE;
            }
        }

        boolean showCompare = false;
        if ((dirtyFlags & 0x704L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset compare flag hides the
            // compare-plans view.
            showCompare = ViewDataBinding.safeUnbox(showCompareButton);
            if ((dirtyFlags & 0x704L) != 0) {
                if (showCompare) {
                        // 0x4000000000000000 marks showCompare true, and the block further down
                        // uses it to read priceLoaded when only showCompareButton changed.
                        dirtyFlags |= 0x4000000000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000000000L;
                }
            }
        }

        // selected / unselected styling of the three plan cards
        PremiumActivity.PLAN selectedPlan = null;
        Drawable secondPlanBackground = null;
        Drawable thirdPlanBackground = null;
        int mboundView8TextColor = 0;
        int mboundView7TextColor = 0;
        int mboundView11TextColor = 0;
        int mboundView12TextColor = 0;
        int mboundView3TextColor = 0;
        int mboundView4TextColor = 0;
        // Mask 0x420 is the planData group. A null planData or null value leaves every plan
        // unselected.
        if ((dirtyFlags & 0x420L) != 0) {
            selectedPlan = planData != null ? planData.get() : null;
            boolean secondPlanSelected = selectedPlan == PremiumActivity.PLAN.SECOND_PLAN;
            boolean thirdPlanSelected = selectedPlan == PremiumActivity.PLAN.THIRD_PLAN;
            boolean firstPlanSelected = selectedPlan == PremiumActivity.PLAN.FIRST_PLAN;
            if ((dirtyFlags & 0x420L) != 0) {
                if (secondPlanSelected) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x400000000000000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x200000000000000L;
                }
            }
            if ((dirtyFlags & 0x420L) != 0) {
                if (thirdPlanSelected) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x40000000L;
                        dirtyFlags |= 0x40000000000000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x20000000L;
                        dirtyFlags |= 0x20000000000000L;
                }
            }
            if ((dirtyFlags & 0x420L) != 0) {
                if (firstPlanSelected) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                }
            }
            // The selected plan gets the selected background and white texts. An unselected plan
            // gets black name text and the price colour for its price. For example, selectedPlan
            // SECOND_PLAN makes views 7 and 8 white and views 3, 4, 11 and 12 black/price.
            secondPlanBackground = AppCompatResources.getDrawable(linearSecondPlan.getContext(), secondPlanSelected ? R.drawable.premium_plan_selected_bg : R.drawable.premium_plan_unselected_bg);
            mboundView8TextColor = getColorFromResource(mboundView8, secondPlanSelected ? R.color.white : R.color.price);
            mboundView7TextColor = secondPlanSelected ? getColorFromResource(mboundView7, R.color.white) : getColorFromResource(mboundView7, R.color.black);
            thirdPlanBackground = thirdPlanSelected ? AppCompatResources.getDrawable(linearThirdPlan.getContext(), R.drawable.premium_plan_selected_bg) : AppCompatResources.getDrawable(linearThirdPlan.getContext(), R.drawable.premium_plan_unselected_bg);
            mboundView11TextColor = getColorFromResource(mboundView11, thirdPlanSelected ? R.color.white : R.color.black);
            mboundView12TextColor = getColorFromResource(mboundView12, thirdPlanSelected ? R.color.white : R.color.price);
            mboundView3TextColor = getColorFromResource(mboundView3, firstPlanSelected ? R.color.white : R.color.black);
            mboundView4TextColor = getColorFromResource(mboundView4, firstPlanSelected ? R.color.white : R.color.price);
        }

        // If only showCompareButton changed, the price-loaded block was skipped and priceLoadedGet
        // is still false. Re-reading it here keeps the compare-plans result correct; the nested
        // checks stay false in that case, so no other bits change.
        if ((dirtyFlags & 0x4000000000000000L) != 0) {
            if (priceLoaded != null) {
                priceLoadedGet = priceLoaded.get();
            }
            if ((dirtyFlags & 0x504L) != 0) {
                if (priceLoadedGet) {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags_1 |= 0x1L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x8000000000000000L;
                }
            }
            if ((dirtyFlags & 0x404L) != 0) {
                if (priceLoadedGet) {
                        dirtyFlags |= 0x4000000000L;
                        dirtyFlags |= 0x1000000000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000L;
                        dirtyFlags |= 0x800000000000000L;
                }
            }
        }

        int buttonRetryVisibility = 0;
        int loadingVisibility = 0;
        // Runs only when the Google Play error is false (bits set at the 0x40a block);
        // errorOccurred is read just for that case.
        if ((dirtyFlags & 0x80200000000L) != 0) {
            boolean errorOccurredGet = false;
            if (errorOccurred != null) {
                errorOccurredGet = errorOccurred.get();
            }
            if ((dirtyFlags & 0x200000000L) != 0) {
                if (errorOccurredGet) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            if ((dirtyFlags & 0x80000000000L) != 0) {
                if (errorOccurredGet) {
                        dirtyFlags |= 0x400000000000L;
                }
                else {
                        dirtyFlags |= 0x200000000000L;
                }
            }
            // With no Google Play error: an error shows the retry button and hides loading; no
            // error hides retry and shows loading.
            buttonRetryVisibility = (dirtyFlags & 0x200000000L) != 0 && !errorOccurredGet ? View.GONE : View.VISIBLE;
            loadingVisibility = (dirtyFlags & 0x80000000000L) != 0 && errorOccurredGet ? View.GONE : View.VISIBLE;
        }

        int mboundView17Visibility = 0;
        int linearMonthlyPlanVisibility = 0;
        if ((dirtyFlags & 0x808000000000L) != 0) {
            // When planData is null this falls back to selectedPlan, which is also null unless
            // planData was read, so the comparison is false and nothing counts as monthly.
            boolean monthlySelected = (planData != null ? planData.get() : selectedPlan) == PremiumActivity.PLAN.MONTHLY;
            if ((dirtyFlags & 0x8000000000L) != 0) {
                if (monthlySelected) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            if ((dirtyFlags & 0x800000000000L) != 0) {
                if (monthlySelected) {
                        dirtyFlags |= 0x4000000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000000000L;
                }
            }
            // With an introductory plan present, view 17 shows only while MONTHLY is selected and
            // the monthly container is hidden while it is selected; the opposite holds otherwise.
            mboundView17Visibility = (dirtyFlags & 0x8000000000L) != 0 && !monthlySelected ? View.GONE : View.VISIBLE;
            linearMonthlyPlanVisibility = (dirtyFlags & 0x800000000000L) != 0 && monthlySelected ? View.GONE : View.VISIBLE;
        }

        int progressVisibility = 0;
        // A Google Play error overrides the errorOccurred result and hides retry, the progress bar
        // and its text. For example, googlePlayError true and errorOccurred true give retry GONE
        // and progress GONE.
        if ((dirtyFlags & 0x40aL) != 0) {
            if (googlePlayErrorGet) {
                buttonRetryVisibility = View.GONE;
            }
            progressVisibility = googlePlayErrorGet ? View.GONE : loadingVisibility;
        }
        else {
            // These zeros are never written, because the matching view writes are guarded by the
            // same 0x40a mask.
            progressVisibility = 0;
            buttonRetryVisibility = 0;
        }

        if ((dirtyFlags & 0x460L) != 0) {
            // without an introductory plan the monthly option is hidden
            if (introductoryPlanNull) {
                mboundView17Visibility = View.VISIBLE;
                linearMonthlyPlanVisibility = View.GONE;
            }
        }
        else {
            mboundView17Visibility = 0;
            linearMonthlyPlanVisibility = 0;
        }

        // Compare plans need both the flag and loaded prices; showCompare true with priceLoaded
        // false yields false.
        boolean showCompareAndPriceLoaded = false;
        if ((dirtyFlags & 0x704L) != 0) {
            showCompareAndPriceLoaded = showCompare ? priceLoadedGet : false;
            if ((dirtyFlags & 0x704L) != 0) {
                if (showCompareAndPriceLoaded) {
                        dirtyFlags |= 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x20000000000L;
                }
            }
        }

        int alreadyPurchasedVisibility = 0;
        boolean alreadyPurchasedValue = false;
        // alreadyPurchased is read when prices are loaded or compare-and-loaded is true; otherwise
        // its visibility stays 0 and its value false, and neither affects a visible result.
        if ((dirtyFlags & 0x40000400000L) != 0 || (dirtyFlags_1 & 0x1L) != 0) {
            alreadyPurchasedValue = ViewDataBinding.safeUnbox(alreadyPurchased);
            if ((dirtyFlags & 0x40000400000L) != 0) {
                if (alreadyPurchasedValue) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }
            // Being purchased hides the views that use this value, namely the trial card and the
            // compare-plans container.
            alreadyPurchasedVisibility = (dirtyFlags & 0x40000400000L) != 0 && alreadyPurchasedValue ? View.GONE : View.VISIBLE;
        }

        int cardStartTrialVisibility = 0;
        int mboundView21Visibility = 0;
        if ((dirtyFlags & 0x504L) != 0) {
            // Before prices load, the trial card is GONE. After loading it shows unless the user
            // already purchased; the purchased-only view 21 is the mirror image. For example,
            // loaded and purchased give trial GONE and view 21 VISIBLE.
            cardStartTrialVisibility = priceLoadedGet ? alreadyPurchasedVisibility : View.GONE;
            if (!priceLoadedGet) {
                alreadyPurchasedValue = false;
            }
            if ((dirtyFlags & 0x504L) != 0) {
                if (alreadyPurchasedValue) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            mboundView21Visibility = alreadyPurchasedValue ? View.VISIBLE : View.GONE;
        }

        // Compare plans show only when the flag is true, prices are loaded and nothing is
        // purchased; the 0 fallback is never written because its write shares the 0x704 guard.
        int linearComparePlansVisibility = (dirtyFlags & 0x704L) != 0 ? (showCompareAndPriceLoaded ? alreadyPurchasedVisibility : View.GONE) : 0;

        if ((dirtyFlags & 0x404L) != 0) {
            // The app bar, price text and validity text share the price visibility, so they appear
            // together once prices load.
            this.appbar.setVisibility(priceViewsVisibility);
            this.mboundView23.setVisibility(loaderViewsVisibility);
            this.textShowPrice.setVisibility(priceViewsVisibility);
            this.textValidity.setVisibility(priceViewsVisibility);
        }
        // Every clickable plan, retry, trial, overlay and buy view shares one wrapper, so the
        // single listener must tell the views apart itself, for example by view id.
        if ((dirtyFlags & 0x480L) != 0) {
            this.buttonRetry.setOnClickListener(listenerOnClick);
            this.cardPlayErrorUpgradeNow.setOnClickListener(listenerOnClick);
            this.cardStartTrial.setOnClickListener(listenerOnClick);
            this.linearCardOverlay.setOnClickListener(listenerOnClick);
            this.linearFirstPlan.setOnClickListener(listenerOnClick);
            this.linearMonthlyPlan.setOnClickListener(listenerOnClick);
            this.linearOverlay.setOnClickListener(listenerOnClick);
            this.linearSecondPlan.setOnClickListener(listenerOnClick);
            this.linearThirdPlan.setOnClickListener(listenerOnClick);
            this.textBuyMonthly.setOnClickListener(listenerOnClick);
        }
        // The progress bar and its text always share one visibility.
        if ((dirtyFlags & 0x40aL) != 0) {
            this.buttonRetry.setVisibility(buttonRetryVisibility);
            this.mboundView24.setVisibility(progressVisibility);
            this.mboundView25.setVisibility(progressVisibility);
        }
        if ((dirtyFlags & 0x402L) != 0) {
            this.cardPlayErrorUpgradeNow.setVisibility(cardPlayErrorUpgradeNowVisibility);
        }
        if ((dirtyFlags & 0x504L) != 0) {
            this.cardStartTrial.setVisibility(cardStartTrialVisibility);
            this.mboundView21.setVisibility(mboundView21Visibility);
        }
        if ((dirtyFlags & 0x704L) != 0) {
            this.linearComparePlans.setVisibility(linearComparePlansVisibility);
        }
        if ((dirtyFlags & 0x460L) != 0) {
            this.linearMonthlyPlan.setVisibility(linearMonthlyPlanVisibility);
            this.mboundView17.setVisibility(mboundView17Visibility);
        }
        // Styling is written only for planData or full-refresh changes; new PremiumData alone
        // leaves colours and backgrounds untouched.
        if ((dirtyFlags & 0x420L) != 0) {
            ViewBindingAdapter.setBackground(this.linearSecondPlan, secondPlanBackground);
            ViewBindingAdapter.setBackground(this.linearThirdPlan, thirdPlanBackground);
            this.mboundView11.setTextColor(mboundView11TextColor);
            this.mboundView12.setTextColor(mboundView12TextColor);
            this.mboundView3.setTextColor(mboundView3TextColor);
            this.mboundView4.setTextColor(mboundView4TextColor);
            this.mboundView7.setTextColor(mboundView7TextColor);
            this.mboundView8.setTextColor(mboundView8TextColor);
        }
        // Texts are set through TextViewBindingAdapter, which writes only when the text differs;
        // views 5 and 9 take the same visibility as the second and third plan containers.
        if ((dirtyFlags & 0x440L) != 0) {
            this.linearSecondPlan.setVisibility(secondPlanVisibility);
            this.linearThirdPlan.setVisibility(thirdPlanVisibility);
            TextViewBindingAdapter.setText(this.mboundView11, thirdPlanName);
            TextViewBindingAdapter.setText(this.mboundView12, thirdPlanPrice);
            TextViewBindingAdapter.setText(this.mboundView14, introductoryPlanName);
            TextViewBindingAdapter.setText(this.mboundView15, introductoryPlanPrice);
            TextViewBindingAdapter.setText(this.mboundView3, firstPlanName);
            TextViewBindingAdapter.setText(this.mboundView4, firstPlanPrice);
            this.mboundView5.setVisibility(secondPlanVisibility);
            TextViewBindingAdapter.setText(this.mboundView7, secondPlanName);
            TextViewBindingAdapter.setText(this.mboundView8, secondPlanPrice);
            this.mboundView9.setVisibility(thirdPlanVisibility);
        }
        // Included layouts are bound after this layout's own views on every pass, whether or not
        // they had pending changes.
        executeBindingsOn(bottomSheetFeatures);
        executeBindingsOn(bottomSheetPaymentOptions);
    }

    /**
     * A reusable click wrapper. Views receive it only after setValue got a non-null listener, so
     * value is set whenever onClick runs. A new listener only swaps the target without reattaching
     * to views.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returning null for a null listener lets callers clear a view's click listener instead of
         * attaching a wrapper with no target.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
