/*
 * Gives the company info screen sixteen id-bearing views as final fields, along with the static
 * ways to inflate or bind its layout. Besides the inputs and the checkbox, it exposes the
 * LinearLayout rows that hold them and two progress bars. Every inflate and bind overload ends in
 * the superclass with R.layout.activity_company_info, which builds the concrete subclass. That
 * subclass fills all fields once, through the constructor.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the company info screen: brand name, country and phone number, currency,
 * WhatsApp updates opt-in and referral code rows, with the save button and its progress.
 */
public abstract class ActivityCompanyInfoBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkboxWhatsappUpdates;

  @NonNull
  public final EditText edtPhoneNumber;

  @NonNull
  public final EditText etReferralCode;

  @NonNull
  public final ImageView ivFlag;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final LinearLayout llBrandName;

  @NonNull
  public final LinearLayout llCurrency;

  @NonNull
  public final LinearLayout llReferral;

  @NonNull
  public final LinearLayout llSelectCountry;

  @NonNull
  public final LinearLayout llWhatsapp;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This is a second ProgressBar, separate from progressBar, so each can be shown or hidden on its
   * own.
   */
  @NonNull
  public final ProgressBar progressWhatsappUpdateStatus;

  @NonNull
  public final ImageView rightArrow;

  /**
   * Its type is EditText despite the tv prefix, so it accepts user input, unlike tvCurrency.
   */
  @NonNull
  public final EditText tvBrandName;

  @NonNull
  public final TextView tvCurrency;

  @NonNull
  public final TextView tvInvalidReferralCode;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected ActivityCompanyInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox checkboxWhatsappUpdates, EditText edtPhoneNumber, EditText etReferralCode,
      ImageView ivFlag, ImageView ivSave, LinearLayout llBrandName, LinearLayout llCurrency,
      LinearLayout llReferral, LinearLayout llSelectCountry, LinearLayout llWhatsapp,
      ProgressBar progressBar, ProgressBar progressWhatsappUpdateStatus, ImageView rightArrow,
      EditText tvBrandName, TextView tvCurrency, TextView tvInvalidReferralCode) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each line copies one parameter to the field of the same name. A subclass that swaps two
    // same-typed arguments, such as the three EditTexts, still compiles but wires the wrong view.
    this.checkboxWhatsappUpdates = checkboxWhatsappUpdates;
    this.edtPhoneNumber = edtPhoneNumber;
    this.etReferralCode = etReferralCode;
    this.ivFlag = ivFlag;
    this.ivSave = ivSave;
    this.llBrandName = llBrandName;
    this.llCurrency = llCurrency;
    this.llReferral = llReferral;
    this.llSelectCountry = llSelectCountry;
    this.llWhatsapp = llWhatsapp;
    this.progressBar = progressBar;
    this.progressWhatsappUpdateStatus = progressWhatsappUpdateStatus;
    this.rightArrow = rightArrow;
    this.tvBrandName = tvBrandName;
    this.tvCurrency = tvCurrency;
    this.tvInvalidReferralCode = tvInvalidReferralCode;
  }

  @NonNull
  public static ActivityCompanyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true the tree is added to root; with false,
    // root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCompanyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both deprecated inflate paths end in inflateInternal with this layout resource, which
    // returns the concrete subclass typed as this class.
    return ViewDataBinding.<ActivityCompanyInfoBinding>inflateInternal(inflater, R.layout.activity_company_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCompanyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCompanyInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, so the caller must add getRoot() to a hierarchy.
    return ViewDataBinding.<ActivityCompanyInfoBinding>inflateInternal(inflater, R.layout.activity_company_info, null, false, component);
  }

  @NonNull
  public static ActivityCompanyInfoBinding bind(@NonNull View view) {
    // Looks up the default component and takes the deprecated path below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityCompanyInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_company_info layout, or the cast fails.
    return (ActivityCompanyInfoBinding)bind(component, view, R.layout.activity_company_info);
  }
}
