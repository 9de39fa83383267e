/*
 * Gives typed access to the tax name TextView of the item_tax layout through static inflate and
 * bind factories. The factories that use the default component forward to their deprecated twins,
 * which call inflateInternal or ViewDataBinding.bind with R.layout.item_tax. A concrete subclass
 * fills the field through the protected constructor.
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
 * Binding for item_tax: one tax of the tax list, as its name and percentage.
 */
public abstract class ItemTaxBinding extends ViewDataBinding {
  @NonNull
  public final TextView textTaxName;

  /**
   * _localFieldCount tells the superclass how many observables the subclass watches; the text view
   * comes from that subclass's mapped views.
   */
  protected ItemTaxBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textTaxName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textTaxName = textTaxName;
  }

  @NonNull
  public static ItemTaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemTaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated row is added to root right away; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ItemTaxBinding>inflateInternal(inflater, R.layout.item_tax, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTaxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemTaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller must add the returned root to a container itself.
    return ViewDataBinding.<ItemTaxBinding>inflateInternal(inflater, R.layout.item_tax, null, false, component);
  }

  @NonNull
  public static ItemTaxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemTaxBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_tax layout for the lookup by layout id to
    // yield this binding type.
    return (ItemTaxBinding)bind(component, view, R.layout.item_tax);
  }
}
