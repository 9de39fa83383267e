/*
 * Describes one variant inventory row: twelve views reached through fields, and two bindable
 * values that drive the row's state. The two values are the selected quantity button and the
 * premium flag. Callers inflate the row or bind an existing view, then call the setters; the
 * concrete subclass records which value changed and applies it on the next binding pass. The
 * getters return only what the setters stored, so either value reads back as null before its
 * setter is called. The view fields are final and set once at construction.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.widget.CustomEditText;

/**
 * Binding base for the item_product_variant_inventory layout: one variant's inventory row
 * with its quantity editor, out-of-stock and track-inventory states.
 */
public abstract class ItemProductVariantInventoryBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardColor;

  @NonNull
  public final CustomEditText editInventoryQuantity;

  @NonNull
  public final ImageView imageSettings;

  @NonNull
  public final LinearLayout linearInventoryIncrease;

  @NonNull
  public final LinearLayout linearInventoryReduce;

  @NonNull
  public final LinearLayout linearOutOfStock;

  /**
   * The row's root view, slot 0 of the mapped array.
   */
  @NonNull
  public final LinearLayout linearProductInventory;

  @NonNull
  public final LinearLayout linearStockContainer;

  @NonNull
  public final LinearLayout linearTrackInventory;

  @NonNull
  public final ProgressBar progressTrackInventory;

  @NonNull
  public final TextView textTrackInventory;

  @NonNull
  public final TextView textVariantLabel;

  /**
   * Written only by the subclass setter. The binding pass compares it with "reduce" and
   * "increase", so any other value, null included, selects neither button.
   */
  @Bindable
  protected String mInventorySelected;

  /**
   * Boxed so it can be null; the binding pass unboxes null as false, which disables the quantity
   * field.
   */
  @Bindable
  protected Boolean mIsPremiumCompany;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemProductVariantInventoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardColor, CustomEditText editInventoryQuantity,
      ImageView imageSettings, LinearLayout linearInventoryIncrease,
      LinearLayout linearInventoryReduce, LinearLayout linearOutOfStock,
      LinearLayout linearProductInventory, LinearLayout linearStockContainer,
      LinearLayout linearTrackInventory, ProgressBar progressTrackInventory,
      TextView textTrackInventory, TextView textVariantLabel) {
    // Base setup runs first, then the twelve final view fields are assigned in argument order.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardColor = cardColor;
    this.editInventoryQuantity = editInventoryQuantity;
    this.imageSettings = imageSettings;
    this.linearInventoryIncrease = linearInventoryIncrease;
    this.linearInventoryReduce = linearInventoryReduce;
    this.linearOutOfStock = linearOutOfStock;
    this.linearProductInventory = linearProductInventory;
    this.linearStockContainer = linearStockContainer;
    this.linearTrackInventory = linearTrackInventory;
    this.progressTrackInventory = progressTrackInventory;
    this.textTrackInventory = textTrackInventory;
    this.textVariantLabel = textVariantLabel;
  }

  /**
   * "reduce" or "increase": the last quantity button pressed, shown as selected.
   */
  public abstract void setInventorySelected(@Nullable String inventorySelected);

  /**
   * Returns the stored value without reading any view; it is null until a setter is called.
   */
  @Nullable
  public String getInventorySelected() {
    return mInventorySelected;
  }

  /**
   * Whether the company may manage inventory; the quantity field is editable only then.
   */
  public abstract void setIsPremiumCompany(@Nullable Boolean isPremiumCompany);

  @Nullable
  public Boolean getIsPremiumCompany() {
    return mIsPremiumCompany;
  }

  /**
   * For list rows, pass the parent with attachToRoot false, so the root's layout parameters
   * resolve without the view being added.
   */
  @NonNull
  public static ItemProductVariantInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductVariantInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProductVariantInventoryBinding>inflateInternal(inflater, R.layout.item_product_variant_inventory, root, attachToRoot, component);
  }

  /**
   * No parent, so the root's layout_ attributes are not applied.
   */
  @NonNull
  public static ItemProductVariantInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductVariantInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProductVariantInventoryBinding>inflateInternal(inflater, R.layout.item_product_variant_inventory, null, false, component);
  }

  /**
   * Binds a view already inflated from item_product_variant_inventory; nothing is inflated.
   */
  @NonNull
  public static ItemProductVariantInventoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductVariantInventoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_product_variant_inventory layout, or the cast fails.
    return (ItemProductVariantInventoryBinding)bind(component, view, R.layout.item_product_variant_inventory);
  }
}
