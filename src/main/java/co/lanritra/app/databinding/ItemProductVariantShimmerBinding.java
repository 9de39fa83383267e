/*
 * Abstract binding type for the product-variant shimmer layout that gives callers its
 * ShimmerFrameLayout. The static inflate overloads take a LayoutInflater and an optional parent,
 * use DataBindingUtil's default component when none is given, and end in
 * ViewDataBinding.inflateInternal with R.layout.item_product_variant_shimmer. The bind overloads
 * wrap a view already inflated from that layout in the same way.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

import com.facebook.shimmer.ShimmerFrameLayout;

public abstract class ItemProductVariantShimmerBinding extends ViewDataBinding {
  @NonNull
  public final ShimmerFrameLayout shimmerProductVariant;

  protected ItemProductVariantShimmerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShimmerFrameLayout shimmerProductVariant) {
    super(_bindingComponent, _root, _localFieldCount);
    // Stored after super so the base binding is set up before the field is assigned; the field is
    // final and never changes afterwards.
    this.shimmerProductVariant = shimmerProductVariant;
  }

  @NonNull
  public static ItemProductVariantShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_product_variant_shimmer,
   *                   root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemProductVariantShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemProductVariantShimmerBinding>inflateInternal(inflater, R.layout.item_product_variant_shimmer, root, attachToRoot, component);
  }

  @NonNull
  public static ItemProductVariantShimmerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is detached and gets no layout parameters from a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_product_variant_shimmer,
   *                   null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemProductVariantShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemProductVariantShimmerBinding>inflateInternal(inflater, R.layout.item_product_variant_shimmer, null, false, component);
  }

  public static ItemProductVariantShimmerBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate overloads without a component argument do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemProductVariantShimmerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks which binding bind creates, so the cast holds only for a view inflated
    // from item_product_variant_shimmer.
    return (ItemProductVariantShimmerBinding)bind(component, view, R.layout.item_product_variant_shimmer);
  }
}
