/*
 * Declares typed view handles for the row_catalogue_settings_single_data layout and the static
 * methods that create them. Every inflate and bind method ends in ViewDataBinding, which maps the
 * layout's views and returns the layout's concrete binding. That binding's constructor fills these
 * final fields. Callers then reach the icon, title, switch, arrow and divider views directly
 * instead of looking them up by id.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for row_catalogue_settings_single_data: a row of the catalogue's settings list with an icon and a
 * title only, an optional switch and an arrow, and a divider above it.
 */
public abstract class RowCatalogueSettingsSingleDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final ImageView imageSettingIcon;

  @NonNull
  public final SwitchCompat switchSetting;

  @NonNull
  public final TextView textSettingTitle;

  @NonNull
  public final View viewDivider;

  /**
   * Takes the views in the order arrow, icon, switch, title, divider. The subclass passes them
   * from its mapped array by index, so this order must stay in step with it.
   */
  protected RowCatalogueSettingsSingleDataBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageArrow, ImageView imageSettingIcon, SwitchCompat switchSetting, TextView textSettingTitle, View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageArrow = imageArrow;
    this.imageSettingIcon = imageSettingIcon;
    this.switchSetting = switchSetting;
    this.textSettingTitle = textSettingTitle;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static RowCatalogueSettingsSingleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component. With attachToRoot true the row is added to
    // root; with false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCatalogueSettingsSingleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout resource and casts the result to this type. A component given here
    // replaces the default one.
    return ViewDataBinding.<RowCatalogueSettingsSingleDataBinding>inflateInternal(inflater, R.layout.row_catalogue_settings_single_data, root, attachToRoot, component);
  }

  @NonNull
  public static RowCatalogueSettingsSingleDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row is not attached and gets no parent layout parameters
    // until it is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCatalogueSettingsSingleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowCatalogueSettingsSingleDataBinding>inflateInternal(inflater, R.layout.row_catalogue_settings_single_data, null, false, component);
  }

  @NonNull
  public static RowCatalogueSettingsSingleDataBinding bind(@NonNull View view) {
    // The view must be the root of an inflated row_catalogue_settings_single_data layout. A view
    // that already holds a binding gets that binding back.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCatalogueSettingsSingleDataBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowCatalogueSettingsSingleDataBinding)bind(component, view, R.layout.row_catalogue_settings_single_data);
  }
}
