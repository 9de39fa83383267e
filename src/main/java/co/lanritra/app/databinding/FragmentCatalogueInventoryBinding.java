/*
 * Exposes the catalogue inventory screen's views as typed final fields: the back image, two
 * constraint rows, two switches, and a progress bar and text label for each switch. The static
 * inflate and bind methods all resolve to R.layout.fragment_catalogue_inventory. The
 * component-free overloads fill in DataBindingUtil's default component before delegating. Code
 * that uses this type obtains an instance through one of these methods and then works with the
 * fields directly.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_catalogue_inventory: the out-of-stock visibility and out-of-stock ordering
 * switches of a catalogue, each with its progress and default-setting label.
 */
public abstract class FragmentCatalogueInventoryBinding extends ViewDataBinding {
  /**
   * These nine fields are assigned once in the constructor and are never reassigned. Their order
   * in the parameter list, not their order in the layout, decides which view each field receives.
   */
  @NonNull
  public final ConstraintLayout constraintAllowOutOfStock;

  @NonNull
  public final ConstraintLayout constraintOutOfStockVisibility;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ProgressBar progressOutOfStockOrder;

  @NonNull
  public final ProgressBar progressStockVisibility;

  @NonNull
  public final TextView textOutOfStockOrderDefaultSetting;

  @NonNull
  public final TextView textStockDefaultSetting;

  @NonNull
  public final SwitchCompat toggleOutOfStockOrder;

  @NonNull
  public final SwitchCompat toggleStockVisibility;

  /**
   * The concrete binding supplies every view already cast to its field type, so a view whose class
   * differs from its field fails at that cast, before this constructor runs.
   */
  protected FragmentCatalogueInventoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintAllowOutOfStock,
      ConstraintLayout constraintOutOfStockVisibility, ImageView imageBack,
      ProgressBar progressOutOfStockOrder, ProgressBar progressStockVisibility,
      TextView textOutOfStockOrderDefaultSetting, TextView textStockDefaultSetting,
      SwitchCompat toggleOutOfStockOrder, SwitchCompat toggleStockVisibility) {
    // _localFieldCount tells the base class how many observed fields to track. The concrete
    // binding passes 0 because the layout declares no variables.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintAllowOutOfStock = constraintAllowOutOfStock;
    this.constraintOutOfStockVisibility = constraintOutOfStockVisibility;
    this.imageBack = imageBack;
    this.progressOutOfStockOrder = progressOutOfStockOrder;
    this.progressStockVisibility = progressStockVisibility;
    this.textOutOfStockOrderDefaultSetting = textOutOfStockOrderDefaultSetting;
    this.textStockDefaultSetting = textStockDefaultSetting;
    this.toggleOutOfStockOrder = toggleOutOfStockOrder;
    this.toggleStockVisibility = toggleStockVisibility;
  }

  @NonNull
  public static FragmentCatalogueInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so the result matches what the deprecated
    // four-argument form gives for that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates and binds in one call. When attachToRoot is false, root is used only for layout
    // parameters and the returned view has no parent.
    return ViewDataBinding.<FragmentCatalogueInventoryBinding>inflateInternal(inflater, R.layout.fragment_catalogue_inventory, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCatalogueInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes through the two-argument overload, which inflates without any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false yields a detached view with no parent layout
    // parameters, which the caller must place itself.
    return ViewDataBinding.<FragmentCatalogueInventoryBinding>inflateInternal(inflater, R.layout.fragment_catalogue_inventory, null, false, component);
  }

  @NonNull
  public static FragmentCatalogueInventoryBinding bind(@NonNull View view) {
    // Wraps an already inflated view rather than creating one, again using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentCatalogueInventoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type depends on the layout id passed alongside, so view must be the root of
    // fragment_catalogue_inventory.
    return (FragmentCatalogueInventoryBinding)bind(component, view, R.layout.fragment_catalogue_inventory);
  }
}
