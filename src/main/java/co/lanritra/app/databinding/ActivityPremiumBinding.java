/*
 * Declares the typed views and the eight bindable variables of the premium plans layout, and
 * provides the inflate and bind entry points for activity_premium. The concrete binding maps the
 * views, implements the abstract setters and decides how the variables drive the views; the
 * getters here only return the stored fields. The features and payment-options bottom sheets are
 * child bindings, not views, and the constructor registers them with setContainedBinding so this
 * binding is their container. Some variables are observable holders that can change in place,
 * while others are plain values that change only through their setters.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.models.premium.PremiumData;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Binding base for the premium plans screen: the pricing header and plan rows, the trial,
 * compare and retry actions, the overlays, and the two included bottom sheets (features
 * and payment options).
 */
public abstract class ActivityPremiumBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  /**
   * Binding of the included layout_premium_features layout, not a View.
   */
  @NonNull
  public final LayoutPremiumFeaturesBinding bottomSheetFeatures;

  /**
   * Binding of the included layout_payment_options layout, not a View.
   */
  @NonNull
  public final LayoutPaymentOptionsBinding bottomSheetPaymentOptions;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final CardView card;

  @NonNull
  public final LinearLayout cardPlayErrorUpgradeNow;

  @NonNull
  public final LinearLayout cardStartTrial;

  @NonNull
  public final ImageView imageFlag;

  @NonNull
  public final LinearLayout linearCardOverlay;

  @NonNull
  public final LinearLayout linearComparePlans;

  @NonNull
  public final LinearLayout linearCountryMetaContainer;

  @NonNull
  public final LinearLayout linearFirstPlan;

  @NonNull
  public final LinearLayout linearMonthlyPlan;

  @NonNull
  public final LinearLayout linearOriginalPriceContainer;

  @NonNull
  public final LinearLayout linearOverlay;

  @NonNull
  public final LinearLayout linearPriceLoadingContainer;

  @NonNull
  public final LinearLayout linearPricingHeader;

  @NonNull
  public final LinearLayout linearSecondPlan;

  @NonNull
  public final LinearLayout linearThirdPlan;

  @NonNull
  public final NestedScrollView nestedScrollViewContainer;

  @NonNull
  public final RecyclerView recyclerPremiumFeature;

  @NonNull
  public final TextView textBuyMonthly;

  @NonNull
  public final TextView textCurrencyCode;

  @NonNull
  public final TextView textDiscountInCountry;

  @NonNull
  public final TextView textOriginalPriceCurrencyCode;

  @NonNull
  public final TextView textPricing;

  @NonNull
  public final TextView textPricingForFirstYear;

  @NonNull
  public final TextView textShowOriginalPrice;

  @NonNull
  public final TextView textShowPrice;

  @NonNull
  public final TextView textStartTrial;

  @NonNull
  public final TextView textTildeLeft;

  @NonNull
  public final TextView textTildeRight;

  @NonNull
  public final TextView textValidity;

  /**
   * Replaced only through setPremiumData, and null until it is first set.
   */
  @Bindable
  protected PremiumData mPremiumData;

  /**
   * Returned by getListener exactly as last set; null until then.
   */
  @Bindable
  protected OnClickListener mListener;

  /**
   * An ObservableBoolean can change in place through set() without the variable being set again,
   * unlike the Boolean variables below, which change only when their setter is called.
   */
  @Bindable
  protected ObservableBoolean mGooglePlayError;

  /**
   * Observable holder like mGooglePlayError; swapping in a different instance replaces the whole
   * variable, while set() on the current one only changes its value.
   */
  @Bindable
  protected ObservableBoolean mPriceLoaded;

  /**
   * A boxed Boolean, so null is possible as well as true and false, and unboxing a null throws
   * NullPointerException.
   */
  @Bindable
  protected Boolean mAlreadyPurchased;

  /**
   * Also a boxed Boolean that can be null, and it changes only when setShowCompareButton is called
   * again.
   */
  @Bindable
  protected Boolean mShowCompareButton;

  /**
   * Observable holder like the other ObservableBoolean variables, so its value can change without
   * the setter being called.
   */
  @Bindable
  protected ObservableBoolean mErrorOccurred;

  /**
   * Observable holder of a PremiumActivity.PLAN value; the holder can stay the same while set()
   * changes the plan it holds.
   */
  @Bindable
  protected androidx.databinding.ObservableField<co.lanritra.app.modules.premium.PremiumActivity.PLAN> mPlanData;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected ActivityPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, LayoutPremiumFeaturesBinding bottomSheetFeatures,
      LayoutPaymentOptionsBinding bottomSheetPaymentOptions, Button buttonRetry, CardView card,
      LinearLayout cardPlayErrorUpgradeNow, LinearLayout cardStartTrial, ImageView imageFlag,
      LinearLayout linearCardOverlay, LinearLayout linearComparePlans,
      LinearLayout linearCountryMetaContainer, LinearLayout linearFirstPlan,
      LinearLayout linearMonthlyPlan, LinearLayout linearOriginalPriceContainer,
      LinearLayout linearOverlay, LinearLayout linearPriceLoadingContainer,
      LinearLayout linearPricingHeader, LinearLayout linearSecondPlan, LinearLayout linearThirdPlan,
      NestedScrollView nestedScrollViewContainer, RecyclerView recyclerPremiumFeature,
      TextView textBuyMonthly, TextView textCurrencyCode, TextView textDiscountInCountry,
      TextView textOriginalPriceCurrencyCode, TextView textPricing,
      TextView textPricingForFirstYear, TextView textShowOriginalPrice, TextView textShowPrice,
      TextView textStartTrial, TextView textTildeLeft, TextView textTildeRight,
      TextView textValidity) {
    // _localFieldCount tells the base class how many observable slots the subclass watches.
    super(_bindingComponent, _root, _localFieldCount);
    // Parameters follow alphabetical field order, so the subclass's bindings indices do not follow
    // layout order.
    this.appbar = appbar;
    this.bottomSheetFeatures = bottomSheetFeatures;
    // Registers the included features binding with this binding as its container, right after the
    // field is stored.
    setContainedBinding(this.bottomSheetFeatures);
    this.bottomSheetPaymentOptions = bottomSheetPaymentOptions;
    // Does the same for the payment-options sheet, so both included bindings have this binding as
    // their container.
    setContainedBinding(this.bottomSheetPaymentOptions);
    this.buttonRetry = buttonRetry;
    this.card = card;
    this.cardPlayErrorUpgradeNow = cardPlayErrorUpgradeNow;
    this.cardStartTrial = cardStartTrial;
    this.imageFlag = imageFlag;
    this.linearCardOverlay = linearCardOverlay;
    this.linearComparePlans = linearComparePlans;
    this.linearCountryMetaContainer = linearCountryMetaContainer;
    this.linearFirstPlan = linearFirstPlan;
    this.linearMonthlyPlan = linearMonthlyPlan;
    this.linearOriginalPriceContainer = linearOriginalPriceContainer;
    this.linearOverlay = linearOverlay;
    this.linearPriceLoadingContainer = linearPriceLoadingContainer;
    this.linearPricingHeader = linearPricingHeader;
    this.linearSecondPlan = linearSecondPlan;
    this.linearThirdPlan = linearThirdPlan;
    this.nestedScrollViewContainer = nestedScrollViewContainer;
    this.recyclerPremiumFeature = recyclerPremiumFeature;
    this.textBuyMonthly = textBuyMonthly;
    this.textCurrencyCode = textCurrencyCode;
    this.textDiscountInCountry = textDiscountInCountry;
    this.textOriginalPriceCurrencyCode = textOriginalPriceCurrencyCode;
    this.textPricing = textPricing;
    this.textPricingForFirstYear = textPricingForFirstYear;
    this.textShowOriginalPrice = textShowOriginalPrice;
    this.textShowPrice = textShowPrice;
    this.textStartTrial = textStartTrial;
    this.textTildeLeft = textTildeLeft;
    this.textTildeRight = textTildeRight;
    this.textValidity = textValidity;
  }

  /**
   * Implemented by the concrete binding for this layout; this class defines only the contract and
   * the getter.
   */
  public abstract void setPremiumData(@Nullable PremiumData premiumData);

  @Nullable
  public PremiumData getPremiumData() {
    return mPremiumData;
  }

  public abstract void setListener(@Nullable OnClickListener listener);

  @Nullable
  public OnClickListener getListener() {
    return mListener;
  }

  /**
   * Takes the holder itself: passing a different ObservableBoolean replaces the bound object,
   * while calling set() on the current one keeps it.
   */
  public abstract void setGooglePlayError(@Nullable ObservableBoolean googlePlayError);

  @Nullable
  public ObservableBoolean getGooglePlayError() {
    return mGooglePlayError;
  }

  public abstract void setPriceLoaded(@Nullable ObservableBoolean priceLoaded);

  @Nullable
  public ObservableBoolean getPriceLoaded() {
    return mPriceLoaded;
  }

  /**
   * Accepts null as well as true and false.
   */
  public abstract void setAlreadyPurchased(@Nullable Boolean alreadyPurchased);

  @Nullable
  public Boolean getAlreadyPurchased() {
    return mAlreadyPurchased;
  }

  public abstract void setShowCompareButton(@Nullable Boolean showCompareButton);

  @Nullable
  public Boolean getShowCompareButton() {
    return mShowCompareButton;
  }

  public abstract void setErrorOccurred(@Nullable ObservableBoolean errorOccurred);

  @Nullable
  public ObservableBoolean getErrorOccurred() {
    return mErrorOccurred;
  }

  /**
   * Replaces the plan holder; changing the plan inside the current holder does not call this
   * setter.
   */
  public abstract void setPlanData(@Nullable androidx.databinding.ObservableField<co.lanritra.app.modules.premium.PremiumActivity.PLAN> planData);

  @Nullable
  public androidx.databinding.ObservableField<co.lanritra.app.modules.premium.PremiumActivity.PLAN> getPlanData() {
    return mPlanData;
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false uses root only for layout params and leaves attaching to the caller; true
    // attaches at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPremiumBinding>inflateInternal(inflater, R.layout.activity_premium, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so no parent layout params are applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPremiumBinding>inflateInternal(inflater, R.layout.activity_premium, null, false, component);
  }

  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View view) {
    // Wraps an existing view tree inflated from activity_premium instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPremiumBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_premium layout, or the cast fails.
    return (ActivityPremiumBinding)bind(component, view, R.layout.activity_premium);
  }
}
