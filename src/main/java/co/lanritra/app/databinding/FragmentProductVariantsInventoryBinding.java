/*
 * Holds typed references to the views of fragment_product_variants_inventory and the static ways
 * to obtain them. The views cover a data area with the product and variant inventory, a loading
 * area, and a retry area with its button. Each inflate overload reaches
 * ViewDataBinding.inflateInternal with this layout id. The overloads without a component pass
 * DataBindingUtil's default one, and the single-argument form inflates without a parent. bind
 * wraps a view already inflated from this layout, and the constructor assigns every field once, in
 * parameter order.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for fragment_product_variants_inventory: the product's own inventory container, the
 * variants' inventory list, and the loading and retry states.
 */
public abstract class FragmentProductVariantsInventoryBinding extends ViewDataBinding {
  /**
   * All fields are final and set only by the constructor. The binding therefore always holds the
   * views of the hierarchy it was built from.
   */
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final FrameLayout frameProductInventoryContainer;

  @NonNull
  public final FrameLayout frameVariantInventory;

  @NonNull
  public final LinearLayout linearDataContainer;

  @NonNull
  public final LinearLayout linearLoadingContainer;

  @NonNull
  public final LinearLayout linearRetryContainer;

  @NonNull
  public final RecyclerView recyclerVariantsInventory;

  protected FragmentProductVariantsInventoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRetry, FrameLayout frameProductInventoryContainer,
      FrameLayout frameVariantInventory, LinearLayout linearDataContainer,
      LinearLayout linearLoadingContainer, LinearLayout linearRetryContainer,
      RecyclerView recyclerVariantsInventory) {
    // Hands the observable field count up to ViewDataBinding. The implementation of this layout
    // uses 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRetry = buttonRetry;
    this.frameProductInventoryContainer = frameProductInventoryContainer;
    this.frameVariantInventory = frameVariantInventory;
    this.linearDataContainer = linearDataContainer;
    this.linearLoadingContainer = linearLoadingContainer;
    this.linearRetryContainer = linearRetryContainer;
    this.recyclerVariantsInventory = recyclerVariantsInventory;
  }

  @NonNull
  public static FragmentProductVariantsInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductVariantsInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which binding class to create and which views to map.
    return ViewDataBinding.<FragmentProductVariantsInventoryBinding>inflateInternal(inflater, R.layout.fragment_product_variants_inventory, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductVariantsInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductVariantsInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment. The caller must place getRoot() in a
    // container.
    return ViewDataBinding.<FragmentProductVariantsInventoryBinding>inflateInternal(inflater, R.layout.fragment_product_variants_inventory, null, false, component);
  }

  @NonNull
  public static FragmentProductVariantsInventoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductVariantsInventoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_product_variants_inventory hierarchy for
    // this cast to hold.
    return (FragmentProductVariantsInventoryBinding)bind(component, view, R.layout.fragment_product_variants_inventory);
  }
}
