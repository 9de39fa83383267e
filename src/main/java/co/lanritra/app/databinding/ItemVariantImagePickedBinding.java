/*
 * Exposes the picked ImageView of item_variant_image_picked, with static factories that inflate
 * the layout or wrap an existing root. Convenience overloads add DataBindingUtil's default
 * component and call deprecated overloads, which pass R.layout.item_variant_image_picked to
 * inflateInternal or ViewDataBinding.bind. A concrete subclass fills the field once through the
 * protected constructor.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the item_variant_image_picked layout: the views the code looks up by id.
 */
public abstract class ItemVariantImagePickedBinding extends ViewDataBinding {
  /**
   * Final, so it always refers to the view that was mapped when the binding was built.
   */
  @NonNull
  public final ImageView imagePicked;

  protected ItemVariantImagePickedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imagePicked) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imagePicked = imagePicked;
  }

  @NonNull
  public static ItemVariantImagePickedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; the result is the same as the four-argument form given that
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVariantImagePickedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, root only supplies layout parameters.
    return ViewDataBinding.<ItemVariantImagePickedBinding>inflateInternal(inflater, R.layout.item_variant_image_picked, root, attachToRoot, component);
  }

  @NonNull
  public static ItemVariantImagePickedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVariantImagePickedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no layout parameters come from a container.
    return ViewDataBinding.<ItemVariantImagePickedBinding>inflateInternal(inflater, R.layout.item_variant_image_picked, null, false, component);
  }

  @NonNull
  public static ItemVariantImagePickedBinding bind(@NonNull View view) {
    // Wraps an already inflated view instead of inflating; the two-argument form states what the
    // view must be.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemVariantImagePickedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_variant_image_picked layout, or the cast fails.
    return (ItemVariantImagePickedBinding)bind(component, view, R.layout.item_variant_image_picked);
  }
}
