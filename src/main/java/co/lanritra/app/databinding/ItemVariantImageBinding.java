/*
 * Exposes the default picture label and the VariantImageView of item_variant_image, with static
 * factories that inflate that layout or attach to an existing root view. Each convenience overload
 * supplies DataBindingUtil's default component and forwards to a deprecated overload, which calls
 * inflateInternal or ViewDataBinding.bind with R.layout.item_variant_image. A concrete subclass
 * passes both views, in field-name order, to the protected constructor.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import co.lanritra.app.widget.VariantImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the item_variant_image layout: the views the code looks up by id.
 */
public abstract class ItemVariantImageBinding extends ViewDataBinding {
  /**
   * Final like variantImageView below, so both references stay fixed once the binding exists.
   */
  @NonNull
  public final TextView textDefaultPicture;

  @NonNull
  public final VariantImageView variantImageView;

  /**
   * The parameters follow field-name order, so textDefaultPicture comes before variantImageView
   * whatever their order in the layout.
   */
  protected ItemVariantImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textDefaultPicture,
      VariantImageView variantImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textDefaultPicture = textDefaultPicture;
    this.variantImageView = variantImageView;
  }

  @NonNull
  public static ItemVariantImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes through the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVariantImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the binding is returned with its root already added to root.
    return ViewDataBinding.<ItemVariantImageBinding>inflateInternal(inflater, R.layout.item_variant_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVariantImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVariantImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller places the returned root.
    return ViewDataBinding.<ItemVariantImageBinding>inflateInternal(inflater, R.layout.item_variant_image, null, false, component);
  }

  @NonNull
  public static ItemVariantImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVariantImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_variant_image layout, or the cast fails.
    return (ItemVariantImageBinding)bind(component, view, R.layout.item_variant_image);
  }
}
