/*
 * Declares the typed views and the two bindable variables of the phone verification layout, plus
 * the inflate and bind entry points for it. The concrete binding implements setModel and
 * setListener by storing into mModel or mListener, marking its dirty bits and scheduling a rebind;
 * the getters here only return what was last stored. That subclass hands in the views from its
 * mapped bindings array, and they never change afterwards.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.modules.auth.phone.PhoneAuthViewModel;

/**
 * Binding for the phone number verification screen: where the code was sent, the OTP field, the
 * resend, change number and skip actions and the resend countdown, with the view model and a
 * click listener.
 */
public abstract class ActivityPhoneAuthBinding extends ViewDataBinding {
  @NonNull
  public final EditText editOtp;

  @NonNull
  public final TextView textChangeNumber;

  @NonNull
  public final TextView textOtpDesc;

  @NonNull
  public final TextView textResend;

  @NonNull
  public final TextView textSkip;

  @NonNull
  public final TextView textTimer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Set only through setModel and null until then. While it is null, the bound fields fall back to
   * disabled and null text.
   */
  @Bindable
  protected PhoneAuthViewModel mModel;

  /**
   * Wrapped and attached as the click listener of the change-number, resend and skip texts when
   * the bindings run; a null listener detaches it from all three.
   */
  @Bindable
  protected OnClickListener mListener;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected ActivityPhoneAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editOtp, TextView textChangeNumber, TextView textOtpDesc, TextView textResend,
      TextView textSkip, TextView textTimer, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editOtp = editOtp;
    this.textChangeNumber = textChangeNumber;
    this.textOtpDesc = textOtpDesc;
    this.textResend = textResend;
    this.textSkip = textSkip;
    this.textTimer = textTimer;
    this.toolbar = toolbar;
  }

  /**
   * Assigning a model does not touch the views at once; the change is applied on the next
   * scheduled rebind or through executePendingBindings.
   */
  public abstract void setModel(@Nullable PhoneAuthViewModel model);

  @Nullable
  public PhoneAuthViewModel getModel() {
    return mModel;
  }

  /**
   * Passing null removes the click handler from all three texts on the next rebind.
   */
  public abstract void setListener(@Nullable OnClickListener listener);

  @Nullable
  public OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static ActivityPhoneAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the caller must add the view;
    // with true, it is attached immediately.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPhoneAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPhoneAuthBinding>inflateInternal(inflater, R.layout.activity_phone_auth, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPhoneAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPhoneAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPhoneAuthBinding>inflateInternal(inflater, R.layout.activity_phone_auth, null, false, component);
  }

  @NonNull
  public static ActivityPhoneAuthBinding bind(@NonNull View view) {
    // Wraps an existing view tree, such as the activity's content view, instead of inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPhoneAuthBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_phone_auth layout, or the cast fails.
    return (ActivityPhoneAuthBinding)bind(component, view, R.layout.activity_phone_auth);
  }
}
