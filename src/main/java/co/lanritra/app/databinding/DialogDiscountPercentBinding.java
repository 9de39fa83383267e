/*
 * Base binding for the dialog_discount_percent layout. It exposes the percentage EditText, the
 * close ImageView and the set-percentage TextView as final fields, plus one bindable
 * OnClickListener. The concrete subclass supplies the views through the constructor and implements
 * setListener, which stores the listener in mListener and schedules a rebind; getListener reads
 * that field back. The static inflate and bind overloads fill in DataBindingUtil's default
 * component when none is given and hand the layout id to the ViewDataBinding helpers.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the discount percentage dialog: the percentage field with its close and set
 * actions, and the click listener for them.
 */
public abstract class DialogDiscountPercentBinding extends ViewDataBinding {
  /**
   * The binding gives this field no listener; only imageClose and textSetPercentage are wired to
   * mListener.
   */
  @NonNull
  public final EditText editPercentage;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final TextView textSetPercentage;

  /**
   * Written by the subclass's setListener. A null value leaves both clickable views with no click
   * listener after the next rebind.
   */
  @Bindable
  protected OnClickListener mListener;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected DialogDiscountPercentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editPercentage, ImageView imageClose, TextView textSetPercentage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editPercentage = editPercentage;
    this.imageClose = imageClose;
    this.textSetPercentage = textSetPercentage;
  }

  /**
   * Setting the listener schedules a rebind instead of attaching the listener at once, so call
   * executePendingBindings if the views must respond before the next frame.
   */
  public abstract void setListener(@Nullable OnClickListener listener);

  /**
   * Returns the last value passed to setListener, or null if it has not been called.
   */
  @Nullable
  public OnClickListener getListener() {
    return mListener;
  }

  /**
   * With a non-null root and attachToRoot false, the root only lends layout parameters, and the
   * inflated view is not added to it.
   */
  @NonNull
  public static DialogDiscountPercentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogDiscountPercentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogDiscountPercentBinding>inflateInternal(inflater, R.layout.dialog_discount_percent, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDiscountPercentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogDiscountPercentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogDiscountPercentBinding>inflateInternal(inflater, R.layout.dialog_discount_percent, null, false, component);
  }

  /**
   * Takes a view already inflated from dialog_discount_percent instead of inflating a new one.
   */
  @NonNull
  public static DialogDiscountPercentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogDiscountPercentBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_discount_percent layout, or the cast fails.
    return (DialogDiscountPercentBinding)bind(component, view, R.layout.dialog_discount_percent);
  }
}
