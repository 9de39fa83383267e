/*
 * Gives typed access to the message, cancel and confirm views of dialog_sort_product_confirmation.
 * It also offers static ways to create the binding, either by inflating that layout or by wrapping
 * a view already inflated from it. Every entry point passes this layout's resource id, and the
 * subclass fills the three fields.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for dialog_sort_product_confirmation: the message describing the chosen sort order and
 * its cancel and confirm buttons.
 */
public abstract class DialogSortProductConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textConfirm;

  @NonNull
  public final TextView textMessage;

  /**
   * The three views are all TextViews, so only the argument order decides which field gets which
   * view.
   */
  protected DialogSortProductConfirmationBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textCancel, TextView textConfirm, TextView textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textCancel = textCancel;
    this.textConfirm = textConfirm;
    this.textMessage = textMessage;
  }

  @NonNull
  public static DialogSortProductConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogSortProductConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root as a child. Otherwise root
    // only supplies layout params, or none if it is null.
    return ViewDataBinding.<DialogSortProductConfirmationBinding>inflateInternal(inflater, R.layout.dialog_sort_product_confirmation, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSortProductConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogSortProductConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached and without a parent, so no LayoutParams come from the root's layout_
    // attributes.
    return ViewDataBinding.<DialogSortProductConfirmationBinding>inflateInternal(inflater, R.layout.dialog_sort_product_confirmation, null, false, component);
  }

  @NonNull
  public static DialogSortProductConfirmationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogSortProductConfirmationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from dialog_sort_product_confirmation. The result is cast
    // to this type.
    return (DialogSortProductConfirmationBinding)bind(component, view, R.layout.dialog_sort_product_confirmation);
  }
}
