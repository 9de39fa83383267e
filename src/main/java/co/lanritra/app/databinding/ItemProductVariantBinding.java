/*
 * Gives typed access to the five views of an item_product_variant row: the row layout, a colour
 * card, and the label, name and price texts. The layout binds no variables, so callers fill those
 * views directly after inflating the row or binding an existing one. The concrete subclass sets
 * the fields once, and they never change. The short factory methods forward with the default
 * binding component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding base for the item_product_variant layout: one variant row with its colour swatch,
 * label, name and price. ProductVariantsAdapter fills the views itself, and
 * product_variants_fragment includes it for the default variant; no variables.
 */
public abstract class ItemProductVariantBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardColor;

  /**
   * The row's root view; the other four fields are its children.
   */
  @NonNull
  public final LinearLayout linearProductVariant;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textPrice;

  @NonNull
  public final TextView textVariantLabel;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemProductVariantBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardColor, LinearLayout linearProductVariant, TextView textName, TextView textPrice,
      TextView textVariantLabel) {
    // Base registration happens before the final view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardColor = cardColor;
    this.linearProductVariant = linearProductVariant;
    this.textName = textName;
    this.textPrice = textPrice;
    this.textVariantLabel = textVariantLabel;
  }

  /**
   * For list rows, pass the parent with attachToRoot false, so layout parameters resolve against
   * it while the caller still adds the view.
   */
  @NonNull
  public static ItemProductVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProductVariantBinding>inflateInternal(inflater, R.layout.item_product_variant, root, attachToRoot, component);
  }

  /**
   * Without a parent, the root's layout_ attributes are not applied.
   */
  @NonNull
  public static ItemProductVariantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProductVariantBinding>inflateInternal(inflater, R.layout.item_product_variant, null, false, component);
  }

  /**
   * Wraps an existing view from item_product_variant without inflating anything.
   */
  @NonNull
  public static ItemProductVariantBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductVariantBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_product_variant layout, or the cast fails.
    return (ItemProductVariantBinding)bind(component, view, R.layout.item_product_variant);
  }
}
