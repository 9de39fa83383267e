/*
 * Exposes the title view of one catalogue row and the static calls that produce a binding for
 * item_copy_to_catalogue_row. A binding comes either from inflating a new tree or from attaching
 * to a view that is already inflated. All overloads reach ViewDataBinding's inflateInternal or
 * bind with the layout id, using DataBindingUtil's default component when the caller passes none.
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
 * Binding for item_copy_to_catalogue_row: one catalogue the selected products can be copied or
 * moved to.
 */
public abstract class ItemCopyToCatalogueRowBinding extends ViewDataBinding {
  /**
   * The only exposed view; the row's LinearLayout root is held by the concrete subclass, not here.
   */
  @NonNull
  public final TextView textCatalogueTitle;

  /**
   * The title view is read from slot 1 of the mapped views; slot 0 is the root.
   */
  protected ItemCopyToCatalogueRowBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textCatalogueTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textCatalogueTitle = textCatalogueTitle;
  }

  @NonNull
  public static ItemCopyToCatalogueRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For list rows, pass the parent with attachToRoot false so layout_ attributes resolve against
    // it while the adapter attaches the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCopyToCatalogueRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCopyToCatalogueRowBinding>inflateInternal(inflater, R.layout.item_copy_to_catalogue_row, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCopyToCatalogueRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCopyToCatalogueRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCopyToCatalogueRowBinding>inflateInternal(inflater, R.layout.item_copy_to_catalogue_row, null, false, component);
  }

  @NonNull
  public static ItemCopyToCatalogueRowBinding bind(@NonNull View view) {
    // Falls back to the default component, null unless the app set one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCopyToCatalogueRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only succeeds when the view is the root of an inflated item_copy_to_catalogue_row
    // tree.
    return (ItemCopyToCatalogueRowBinding)bind(component, view, R.layout.item_copy_to_catalogue_row);
  }
}
