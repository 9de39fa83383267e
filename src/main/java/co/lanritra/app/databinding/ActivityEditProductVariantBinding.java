/*
 * Gives typed access to four views of activity_edit_product_variant: a save button, a frame
 * layout, a progress bar and a toolbar. They are held in final fields that the concrete subclass's
 * constructor sets once. Instances come from inflate, which creates the view tree, or from bind,
 * which wraps a tree already inflated from that layout. The overloads without a component argument
 * fill in DataBindingUtil's default component and delegate to the deprecated ones.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.appcompat.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for activity_edit_product_variant: the toolbar, the page of the variant being edited, and its save button.
 */
public abstract class ActivityEditProductVariantBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSaveVariant;

  @NonNull
  public final FrameLayout frameEditVariant;

  @NonNull
  public final ProgressBar progressSaveVariant;

  @NonNull
  public final Toolbar toolbarEditVariant;

  /**
   * The subclass passes each view from its bindings array in this parameter order. After that,
   * buttonSaveVariant and the other fields are never reassigned.
   */
  protected ActivityEditProductVariantBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonSaveVariant,
      FrameLayout frameEditVariant,
      ProgressBar progressSaveVariant,
      Toolbar toolbarEditVariant) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSaveVariant = buttonSaveVariant;
    this.frameEditVariant = frameEditVariant;
    this.progressSaveVariant = progressSaveVariant;
    this.toolbarEditVariant = toolbarEditVariant;
  }

  @NonNull
  public static ActivityEditProductVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityEditProductVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated root to root. False only borrows root's layout
    // parameters and leaves attaching to the caller.
    return ViewDataBinding.<ActivityEditProductVariantBinding>inflateInternal(inflater, R.layout.activity_edit_product_variant, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEditProductVariantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityEditProductVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the root view comes back detached, with no layout parameters
    // from a parent.
    return ViewDataBinding.<ActivityEditProductVariantBinding>inflateInternal(inflater, R.layout.activity_edit_product_variant, null, false, component);
  }

  @NonNull
  public static ActivityEditProductVariantBinding bind(@NonNull View view) {
    // Wraps an existing view tree instead of inflating a new one, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityEditProductVariantBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_edit_product_variant layout, or the cast fails.
    return (ActivityEditProductVariantBinding)bind(component, view, R.layout.activity_edit_product_variant);
  }
}
