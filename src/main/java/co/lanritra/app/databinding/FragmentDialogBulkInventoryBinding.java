/*
 * Gives typed, final access to the quantity field and the cancel and save texts of the bulk
 * inventory dialog, and offers inflate and bind entry points. All overloads end in inflateInternal
 * or the base bind lookup with the same layout id. The fields are set once in the constructor and
 * stay tied to one inflated tree.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_dialog_bulk_inventory: the available quantity asked for when inventory
 * tracking is switched on for the selected products.
 */
public abstract class FragmentDialogBulkInventoryBinding extends ViewDataBinding {
  /**
   * The entered quantity is read from this field as text, so the caller has to parse it and handle
   * an empty value.
   */
  @NonNull
  public final EditText editQuantity;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textSave;

  protected FragmentDialogBulkInventoryBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText editQuantity, TextView textCancel, TextView textSave) {
    // Sets up the base class with the root and the observable count before the fields are
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.editQuantity = editQuantity;
    this.textCancel = textCancel;
    this.textSave = textSave;
  }

  @NonNull
  public static FragmentDialogBulkInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. root only supplies layout params unless attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentDialogBulkInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null. The layout id picks the concrete binding class.
    return ViewDataBinding.<FragmentDialogBulkInventoryBinding>inflateInternal(inflater, R.layout.fragment_dialog_bulk_inventory, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialogBulkInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes wait until the view is added to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentDialogBulkInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogBulkInventoryBinding>inflateInternal(inflater, R.layout.fragment_dialog_bulk_inventory, null, false, component);
  }

  @NonNull
  public static FragmentDialogBulkInventoryBinding bind(@NonNull View view) {
    // view must be the root of an inflated fragment_dialog_bulk_inventory, since the lookup is
    // keyed by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentDialogBulkInventoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from this layout.
    return (FragmentDialogBulkInventoryBinding)bind(component, view, R.layout.fragment_dialog_bulk_inventory);
  }
}
