/*
 * Abstract binding for row_catalogue_settings_data that exposes five id-bearing views as public
 * final fields. RowCatalogueSettingsDataBindingImpl fills them through the protected constructor
 * after mapBindings has found them in the row. The inflate overloads build a new row through
 * ViewDataBinding.inflateInternal. The bind overloads wrap an existing row through
 * ViewDataBinding.bind. Overloads without a component supply DataBindingUtil.getDefaultComponent.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for row_catalogue_settings_data: a row of the catalogue's settings list with an icon, a title, a
 * subtitle and an arrow, and a divider above it.
 */
public abstract class RowCatalogueSettingsDataBinding extends ViewDataBinding {
  /**
   * Set once from bindings[5], the view with id image_arrow.
   */
  @NonNull
  public final ImageView imageArrow;

  /**
   * Set once from bindings[2], id image_setting_icon; the layout binds no image, so callers set
   * the icon.
   */
  @NonNull
  public final ImageView imageSettingIcon;

  /**
   * Set once from bindings[4], id text_setting_subtitle; no text is bound to it by this binding.
   */
  @NonNull
  public final TextView textSettingSubtitle;

  /**
   * Set once from bindings[3], id text_setting_title; callers set its text.
   */
  @NonNull
  public final TextView textSettingTitle;

  /**
   * Typed as a plain View and set from bindings[1], id view_divider; callers can show or hide it
   * per row.
   */
  @NonNull
  public final View viewDivider;

  /**
   * The views arrive in alphabetical order of the field names, not in slot order; _localFieldCount
   * is 0 from the concrete subclass.
   */
  protected RowCatalogueSettingsDataBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageArrow, ImageView imageSettingIcon, TextView textSettingSubtitle, TextView textSettingTitle, View viewDivider) {
    // The super call must come first; the five fields are final, so these assignments are the only
    // place they are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageArrow = imageArrow;
    this.imageSettingIcon = imageSettingIcon;
    this.textSettingSubtitle = textSettingSubtitle;
    this.textSettingTitle = textSettingTitle;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static RowCatalogueSettingsDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root supplies layout params even when attachToRoot is false; a true value also adds the row
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCatalogueSettingsDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates row_catalogue_settings_data and returns the binding the library created for its
    // root, with all five fields filled.
    return ViewDataBinding.<RowCatalogueSettingsDataBinding>inflateInternal(inflater, R.layout.row_catalogue_settings_data, root, attachToRoot, component);
  }

  @NonNull
  public static RowCatalogueSettingsDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCatalogueSettingsDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the row detached, with no parent for layout params.
    return ViewDataBinding.<RowCatalogueSettingsDataBinding>inflateInternal(inflater, R.layout.row_catalogue_settings_data, null, false, component);
  }

  @NonNull
  public static RowCatalogueSettingsDataBinding bind(@NonNull View view) {
    // Wraps an existing row with the default component; nothing is inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static RowCatalogueSettingsDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated row_catalogue_settings_data layout, or the cast
    // fails.
    return (RowCatalogueSettingsDataBinding)bind(component, view, R.layout.row_catalogue_settings_data);
  }
}
