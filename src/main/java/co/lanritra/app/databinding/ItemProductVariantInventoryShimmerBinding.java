/*
 * Holds the one ShimmerFrameLayout of the item_product_variant_inventory_shimmer layout and offers
 * static ways to get a binding for it, either by inflating the layout or by wrapping a view that
 * is already inflated. Every inflate overload ends in inflateInternal with that layout id, and
 * both bind overloads end in ViewDataBinding.bind, with DataBindingUtil's default component
 * supplied whenever the caller passes none. The class is abstract, so a concrete subclass maps the
 * views and hands them to the protected constructor.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.facebook.shimmer.ShimmerFrameLayout;

import co.lanritra.app.R;

/**
 * Binding base for the item_product_variant_inventory_shimmer layout: the shimmer placeholder
 * row shown while variant inventory loads. The layout declares no variables.
 */
public abstract class ItemProductVariantInventoryShimmerBinding extends ViewDataBinding {
  /**
   * Final, so it is set once in the constructor and keeps pointing at the same shimmer view for
   * the life of the binding.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerProductVariant;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemProductVariantInventoryShimmerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ShimmerFrameLayout shimmerProductVariant) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shimmerProductVariant = shimmerProductVariant;
  }

  @NonNull
  public static ItemProductVariantInventoryShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default DataBindingComponent, which is null
    // unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductVariantInventoryShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a parent and attachToRoot false, the row takes layout parameters from the parent but is
    // not added to it, which is the form list adapters usually need.
    return ViewDataBinding.<ItemProductVariantInventoryShimmerBinding>inflateInternal(inflater, R.layout.item_product_variant_inventory_shimmer, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProductVariantInventoryShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductVariantInventoryShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProductVariantInventoryShimmerBinding>inflateInternal(inflater, R.layout.item_product_variant_inventory_shimmer, null, false, component);
  }

  @NonNull
  public static ItemProductVariantInventoryShimmerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemProductVariantInventoryShimmerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_product_variant_inventory_shimmer layout, or the cast fails.
    return (ItemProductVariantInventoryShimmerBinding)bind(component, view, R.layout.item_product_variant_inventory_shimmer);
  }
}
