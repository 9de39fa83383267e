/*
 * Gives the layout_payment_options layout a typed binding with no view fields. Every static
 * factory ends in ViewDataBinding.inflateInternal or bind with R.layout.layout_payment_options.
 * The library creates the generated subclass for that id, which calls the protected constructor.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding base for the layout_payment_options layout, included by activity_premium, which passes it no variables.
 * No app code reads its views, so it exposes none and declares no variables.
 */
public abstract class LayoutPaymentOptionsBinding extends ViewDataBinding {
  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected LayoutPaymentOptionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // Only the base state is stored; there are no view fields to assign.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutPaymentOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root at once; with false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LayoutPaymentOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument returns the library's binding as LayoutPaymentOptionsBinding.
    return ViewDataBinding.<LayoutPaymentOptionsBinding>inflateInternal(inflater, R.layout.layout_payment_options, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutPaymentOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller adds the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LayoutPaymentOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root gets no parent layout parameters until it is added to
    // a view group.
    return ViewDataBinding.<LayoutPaymentOptionsBinding>inflateInternal(inflater, R.layout.layout_payment_options, null, false, component);
  }

  @NonNull
  public static LayoutPaymentOptionsBinding bind(@NonNull View view) {
    // Builds a binding over an existing tree instead of inflating the layout again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LayoutPaymentOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated layout_payment_options layout, or the cast fails.
    return (LayoutPaymentOptionsBinding)bind(component, view, R.layout.layout_payment_options);
  }
}
