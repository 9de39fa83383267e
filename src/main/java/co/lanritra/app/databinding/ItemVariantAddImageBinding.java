/*
 * Exposes the VariantImageView of the item_variant_add_image layout, with static factories that
 * create a binding or attach one to an existing view. The non-deprecated overloads pass
 * DataBindingUtil's default component to deprecated overloads that take it as Object, and those
 * delegate to ViewDataBinding with R.layout.item_variant_add_image. A concrete subclass maps the
 * views and calls the protected constructor with them.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import co.lanritra.app.widget.VariantImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the item_variant_add_image layout: the views the code looks up by id.
 */
public abstract class ItemVariantAddImageBinding extends ViewDataBinding {
  /**
   * Set once in the constructor, so callers reach the custom image view here instead of through
   * findViewById.
   */
  @NonNull
  public final VariantImageView variantAddImageView;

  protected ItemVariantAddImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VariantImageView variantAddImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.variantAddImageView = variantAddImageView;
  }

  @NonNull
  public static ItemVariantAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component, so the result depends on whether
    // the app has registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVariantAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemVariantAddImageBinding>inflateInternal(inflater, R.layout.item_variant_add_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVariantAddImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout parameters from a container until it is added to
    // one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVariantAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the first inflate path with root null and attachToRoot false.
    return ViewDataBinding.<ItemVariantAddImageBinding>inflateInternal(inflater, R.layout.item_variant_add_image, null, false, component);
  }

  @NonNull
  public static ItemVariantAddImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVariantAddImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_variant_add_image layout, or the cast fails.
    return (ItemVariantAddImageBinding)bind(component, view, R.layout.item_variant_add_image);
  }
}
