/*
 * Exposes five views of R.layout.fragment_product_inventory_and_variant: a FrameLayout container,
 * three LinearLayout panels and the retry Button. The fields are final and set once by a subclass
 * constructor. Callers reach an instance through inflate, which goes through
 * ViewDataBinding.inflateInternal, or through bind for a view that is already inflated. Overloads
 * without a component supply DataBindingUtil.getDefaultComponent().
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

import co.lanritra.app.R;

/**
 * Binding for fragment_product_inventory_and_variant: the container of the inventory or variants
 * screen, and the loading, empty and retry states.
 */
public abstract class FragmentProductInventoryAndVariantBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LinearLayout linearEmptyContainer;

  @NonNull
  public final LinearLayout linearLoadingContainer;

  @NonNull
  public final LinearLayout linearRetryContainer;

  /**
   * The three LinearLayout parameters share a type, so passing them in the wrong order compiles
   * but binds the wrong panel to each field.
   */
  protected FragmentProductInventoryAndVariantBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRetry, FrameLayout frameContainer,
      LinearLayout linearEmptyContainer, LinearLayout linearLoadingContainer,
      LinearLayout linearRetryContainer) {
    // The count tells the base class how many observable fields the subclass may watch.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRetry = buttonRetry;
    this.frameContainer = frameContainer;
    this.linearEmptyContainer = linearEmptyContainer;
    this.linearLoadingContainer = linearLoadingContainer;
    this.linearRetryContainer = linearRetryContainer;
  }

  @NonNull
  public static FragmentProductInventoryAndVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductInventoryAndVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here, so this is the only place where the layout id is paired
    // with inflation.
    return ViewDataBinding.<FragmentProductInventoryAndVariantBinding>inflateInternal(inflater, R.layout.fragment_product_inventory_and_variant, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductInventoryAndVariantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductInventoryAndVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is returned detached, and its XML layout
    // params are not resolved against any container.
    return ViewDataBinding.<FragmentProductInventoryAndVariantBinding>inflateInternal(inflater, R.layout.fragment_product_inventory_and_variant, null, false, component);
  }

  @NonNull
  public static FragmentProductInventoryAndVariantBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductInventoryAndVariantBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which binding to create, and the cast expects view to be
    // this layout's root.
    return (FragmentProductInventoryAndVariantBinding)bind(component, view, R.layout.fragment_product_inventory_and_variant);
  }
}
