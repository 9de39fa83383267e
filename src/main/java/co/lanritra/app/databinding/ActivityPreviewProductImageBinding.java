/*
 * Declares the typed views of the preview-image layout and the static factories that produce a
 * binding for it. The inflate overloads build the view tree from
 * R.layout.activity_preview_product_image, and bind wraps a tree that is already inflated. Every
 * path ends in ViewDataBinding, which resolves the layout id to the concrete subclass that fills
 * the final fields. The overloads without a component argument pass DataBindingUtil's default
 * component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for activity_preview_product_image: a variant's picture full screen, with its actions.
 */
public abstract class ActivityPreviewProductImageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final ImageView imagePreviewClose;

  @NonNull
  public final ProgressBar progressPreviewAction;

  @NonNull
  public final TextView textPreviewDelete;

  @NonNull
  public final TextView textPreviewSetDefault;

  /**
   * Each view arrives from the subclass's bindings array. The parameters are in alphabetical
   * order, so textPreviewDelete comes before textPreviewSetDefault even though the subclass maps
   * them to slots 5 and 4.
   */
  protected ActivityPreviewProductImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imagePreview,
      ImageView imagePreviewClose,
      ProgressBar progressPreviewAction,
      TextView textPreviewDelete,
      TextView textPreviewSetDefault) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imagePreview = imagePreview;
    this.imagePreviewClose = imagePreviewClose;
    this.progressPreviewAction = progressPreviewAction;
    this.textPreviewDelete = textPreviewDelete;
    this.textPreviewSetDefault = textPreviewSetDefault;
  }

  @NonNull
  public static ActivityPreviewProductImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with whatever component DataBindingUtil currently holds as its default, which is
    // null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPreviewProductImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, as in LayoutInflater's own
    // contract.
    return ViewDataBinding.<ActivityPreviewProductImageBinding>inflateInternal(inflater, R.layout.activity_preview_product_image, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPreviewProductImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPreviewProductImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is left detached for the caller to place, for example
    // through setContentView.
    return ViewDataBinding.<ActivityPreviewProductImageBinding>inflateInternal(inflater, R.layout.activity_preview_product_image, null, false, component);
  }

  @NonNull
  public static ActivityPreviewProductImageBinding bind(@NonNull View view) {
    // Uses the same default-component delegation as the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityPreviewProductImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_preview_product_image layout, or the cast fails.
    return (ActivityPreviewProductImageBinding)bind(component, view, R.layout.activity_preview_product_image);
  }
}
