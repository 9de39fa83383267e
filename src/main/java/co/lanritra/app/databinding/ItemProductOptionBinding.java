/*
 * Gives typed access to the six views of an item_product_option row: the row layout, a reorder
 * handle, a colour card, a label, a set-quantity text and a delete card. The layout declares no
 * variables, so callers fill these views themselves after inflating the row or binding an existing
 * one. The concrete subclass assigns the view fields once, and they are never replaced. Every
 * short factory method ends in inflateInternal or bind with the default binding component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding base for the item_product_option layout: one reorderable option row with its
 * colour swatch, set quantity and delete button. ProductOptionsAdapter fills the views
 * itself; the layout declares no variables.
 */
public abstract class ItemProductOptionBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardColor;

  @NonNull
  public final CardView cardImageDelete;

  @NonNull
  public final ImageView imageReorder;

  /**
   * The row's root view; the other five fields are its children.
   */
  @NonNull
  public final LinearLayout linearProductOption;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView textSetQuantity;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemProductOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardColor, CardView cardImageDelete, ImageView imageReorder,
      LinearLayout linearProductOption, TextView textLabel, TextView textSetQuantity) {
    // Base setup runs first; then the six final fields are assigned from the arguments in the same
    // order.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardColor = cardColor;
    this.cardImageDelete = cardImageDelete;
    this.imageReorder = imageReorder;
    this.linearProductOption = linearProductOption;
    this.textLabel = textLabel;
    this.textSetQuantity = textSetQuantity;
  }

  /**
   * For list rows, pass the parent with attachToRoot false: the parent resolves the root's layout
   * parameters without the view being added to it.
   */
  @NonNull
  public static ItemProductOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProductOptionBinding>inflateInternal(inflater, R.layout.item_product_option, root, attachToRoot, component);
  }

  /**
   * No parent, so the root's layout_ attributes are ignored during inflation.
   */
  @NonNull
  public static ItemProductOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProductOptionBinding>inflateInternal(inflater, R.layout.item_product_option, null, false, component);
  }

  /**
   * Binds without inflating; the view must come from item_product_option.
   */
  @NonNull
  public static ItemProductOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_product_option layout, or the cast fails.
    return (ItemProductOptionBinding)bind(component, view, R.layout.item_product_option);
  }
}
