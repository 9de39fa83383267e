/*
 * Gives the lead capture screen typed, non-null handles to seven views of
 * R.layout.fragment_lead_capture: the back image and, for both the visitor identity row and the
 * OTP verification row, that row's ConstraintLayout, SwitchCompat and ProgressBar. Every inflate
 * overload ends in ViewDataBinding.inflateInternal and every bind overload ends in the base bind.
 * Whichever route a caller takes, the object returned is a subclass whose constructor filled these
 * final fields once. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_lead_capture: the visitor identity and OTP verification switches with their
 * progress bars.
 */
public abstract class FragmentLeadCaptureBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintOtpVerification;

  @NonNull
  public final ConstraintLayout constraintVisitorIdentity;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ProgressBar progressIdentity;

  @NonNull
  public final ProgressBar progressOtpVerification;

  @NonNull
  public final SwitchCompat toggleIdentity;

  @NonNull
  public final SwitchCompat toggleOtpVerification;

  /**
   * A subclass must pass each view to its matching parameter. The two ConstraintLayouts, the two
   * ProgressBars and the two SwitchCompats share types, so a swapped pair would compile and bind
   * the wrong row.
   */
  protected FragmentLeadCaptureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintOtpVerification, ConstraintLayout constraintVisitorIdentity,
      ImageView imageBack, ProgressBar progressIdentity, ProgressBar progressOtpVerification,
      SwitchCompat toggleIdentity, SwitchCompat toggleOtpVerification) {
    // The count tells the base class how many observable fields the subclass may watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintOtpVerification = constraintOtpVerification;
    this.constraintVisitorIdentity = constraintVisitorIdentity;
    this.imageBack = imageBack;
    this.progressIdentity = progressIdentity;
    this.progressOtpVerification = progressOtpVerification;
    this.toggleIdentity = toggleIdentity;
    this.toggleOtpVerification = toggleOtpVerification;
  }

  @NonNull
  public static FragmentLeadCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentLeadCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLeadCaptureBinding>inflateInternal(inflater, R.layout.fragment_lead_capture, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLeadCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentLeadCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned detached, and its XML layout
    // params are not resolved against a parent.
    return ViewDataBinding.<FragmentLeadCaptureBinding>inflateInternal(inflater, R.layout.fragment_lead_capture, null, false, component);
  }

  @NonNull
  public static FragmentLeadCaptureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentLeadCaptureBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding to build, so view should be the root
    // inflated from fragment_lead_capture.
    return (FragmentLeadCaptureBinding)bind(component, view, R.layout.fragment_lead_capture);
  }
}
