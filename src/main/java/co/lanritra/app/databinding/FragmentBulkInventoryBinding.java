/*
 * Abstract holder for the bulk inventory layout: twenty-nine typed views plus one bindable click
 * listener that the subclass spreads over the selectable rows. Callers get an instance through
 * inflate or bind, which all end in inflateInternal or bind with R.layout.fragment_bulk_inventory
 * and so return the concrete subclass. The listener goes in through setListener, whose
 * implementation records it and schedules a rebind that attaches it to the rows. getListener only
 * reads back the stored value.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_bulk_inventory: the stock, quantity tracking, auto-reduce, out-of-stock
 * visibility and allow-order choices applied to the selected products.
 */
public abstract class FragmentBulkInventoryBinding extends ViewDataBinding {
  /**
   * This layout, like the available quantity, in-stock settings, show-out-of-stock and auto-reduce
   * layouts, receives no listener from the binding; only the twelve option rows do.
   */
  @NonNull
  public final LinearLayout linearAllowOrderContainer;

  @NonNull
  public final LinearLayout linearAllowOrderDefault;

  @NonNull
  public final LinearLayout linearAllowOrderNo;

  @NonNull
  public final LinearLayout linearAllowOrderYes;

  @NonNull
  public final LinearLayout linearAutoReduceQuantity;

  @NonNull
  public final LinearLayout linearAvailableQuantityContainer;

  @NonNull
  public final LinearLayout linearCompanyConfirm;

  @NonNull
  public final LinearLayout linearDontTrackQuantity;

  @NonNull
  public final LinearLayout linearInStock;

  @NonNull
  public final LinearLayout linearInStockSettingsContainer;

  @NonNull
  public final LinearLayout linearOutOfStock;

  @NonNull
  public final LinearLayout linearOutOfStockDefault;

  @NonNull
  public final LinearLayout linearOutOfStockHide;

  @NonNull
  public final LinearLayout linearOutOfStockShow;

  @NonNull
  public final LinearLayout linearShowOutOfStockContainer;

  @NonNull
  public final LinearLayout linearTrackInventory;

  @NonNull
  public final LinearLayout linearVisitorConfirm;

  /**
   * The twelve TextViews are exposed for the caller only; the binding never reads or changes them.
   */
  @NonNull
  public final TextView textAllowOrderDefault;

  @NonNull
  public final TextView textAllowOrderNo;

  @NonNull
  public final TextView textAllowOrderYes;

  @NonNull
  public final TextView textCompanyConfirm;

  @NonNull
  public final TextView textDontTrackQuantity;

  @NonNull
  public final TextView textInStock;

  @NonNull
  public final TextView textOutOfStock;

  @NonNull
  public final TextView textOutOfStockDefault;

  @NonNull
  public final TextView textOutOfStockHide;

  @NonNull
  public final TextView textOutOfStockShow;

  @NonNull
  public final TextView textTrackInventory;

  @NonNull
  public final TextView textVisitorConfirm;

  /**
   * Backing field of the bindable listener. The subclass's setListener writes it and its rebind
   * pass reads it, so assigning it directly would skip the rebind and leave the rows on the old
   * listener.
   */
  @Bindable
  protected View.OnClickListener mListener;

  /**
   * Arguments come in alphabetical order, seventeen LinearLayouts followed by twelve TextViews.
   * Because each run shares one type, a reordering here compiles yet hands the wrong views to the
   * fields unless the subclass's super call is changed with it.
   */
  protected FragmentBulkInventoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearAllowOrderContainer, LinearLayout linearAllowOrderDefault,
      LinearLayout linearAllowOrderNo, LinearLayout linearAllowOrderYes,
      LinearLayout linearAutoReduceQuantity, LinearLayout linearAvailableQuantityContainer,
      LinearLayout linearCompanyConfirm, LinearLayout linearDontTrackQuantity,
      LinearLayout linearInStock, LinearLayout linearInStockSettingsContainer,
      LinearLayout linearOutOfStock, LinearLayout linearOutOfStockDefault,
      LinearLayout linearOutOfStockHide, LinearLayout linearOutOfStockShow,
      LinearLayout linearShowOutOfStockContainer, LinearLayout linearTrackInventory,
      LinearLayout linearVisitorConfirm, TextView textAllowOrderDefault, TextView textAllowOrderNo,
      TextView textAllowOrderYes, TextView textCompanyConfirm, TextView textDontTrackQuantity,
      TextView textInStock, TextView textOutOfStock, TextView textOutOfStockDefault,
      TextView textOutOfStockHide, TextView textOutOfStockShow, TextView textTrackInventory,
      TextView textVisitorConfirm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearAllowOrderContainer = linearAllowOrderContainer;
    this.linearAllowOrderDefault = linearAllowOrderDefault;
    this.linearAllowOrderNo = linearAllowOrderNo;
    this.linearAllowOrderYes = linearAllowOrderYes;
    this.linearAutoReduceQuantity = linearAutoReduceQuantity;
    this.linearAvailableQuantityContainer = linearAvailableQuantityContainer;
    this.linearCompanyConfirm = linearCompanyConfirm;
    this.linearDontTrackQuantity = linearDontTrackQuantity;
    this.linearInStock = linearInStock;
    this.linearInStockSettingsContainer = linearInStockSettingsContainer;
    this.linearOutOfStock = linearOutOfStock;
    this.linearOutOfStockDefault = linearOutOfStockDefault;
    this.linearOutOfStockHide = linearOutOfStockHide;
    this.linearOutOfStockShow = linearOutOfStockShow;
    this.linearShowOutOfStockContainer = linearShowOutOfStockContainer;
    this.linearTrackInventory = linearTrackInventory;
    this.linearVisitorConfirm = linearVisitorConfirm;
    this.textAllowOrderDefault = textAllowOrderDefault;
    this.textAllowOrderNo = textAllowOrderNo;
    this.textAllowOrderYes = textAllowOrderYes;
    this.textCompanyConfirm = textCompanyConfirm;
    this.textDontTrackQuantity = textDontTrackQuantity;
    this.textInStock = textInStock;
    this.textOutOfStock = textOutOfStock;
    this.textOutOfStockDefault = textOutOfStockDefault;
    this.textOutOfStockHide = textOutOfStockHide;
    this.textOutOfStockShow = textOutOfStockShow;
    this.textTrackInventory = textTrackInventory;
    this.textVisitorConfirm = textVisitorConfirm;
  }

  /**
   * Implemented by the subclass, which marks the listener flag dirty, notifies observers of the
   * property and requests a rebind. Passing null removes the click handler from every option row
   * at the next pass.
   */
  public abstract void setListener(@Nullable View.OnClickListener listener);

  /**
   * Returns the last value given to setListener, or null before any call.
   */
  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  @NonNull
  public static FragmentBulkInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil and is null unless the app has installed
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBulkInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated root is added to the given parent during inflation;
    // either way, the binding's root is the layout's own root.
    return ViewDataBinding.<FragmentBulkInventoryBinding>inflateInternal(inflater, R.layout.fragment_bulk_inventory, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBulkInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBulkInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return a detached root, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.<FragmentBulkInventoryBinding>inflateInternal(inflater, R.layout.fragment_bulk_inventory, null, false, component);
  }

  @NonNull
  public static FragmentBulkInventoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBulkInventoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's tree came from this layout.
    return (FragmentBulkInventoryBinding)bind(component, view, R.layout.fragment_bulk_inventory);
  }
}
