/*
 * Declares the boolean filter row binding: three typed views plus the variables showLoader,
 * optionSelected and title. The protected constructor fills the views once into public final
 * fields. The variables sit in protected bindable fields that the getters read and the abstract
 * setters write. The static inflate and bind overloads all resolve to library calls with
 * R.layout.filter_boolean_property, and the shorter ones fill in DataBindingUtil's default
 * component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the filter_boolean_property row: a title and a checkbox, with the shared loader
 * included in the row.
 */
public abstract class FilterBooleanPropertyBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox checkboxBooleanFilter;

  @NonNull
  public final LinearLayout linearFilterRowContainer;

  @NonNull
  public final TextView textTitle;

  @Bindable
  protected Boolean mShowLoader;

  @Bindable
  protected Boolean mOptionSelected;

  @Bindable
  protected String mTitle;

  /**
   * The view arguments follow the alphabetical order of the field names.
   */
  protected FilterBooleanPropertyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkboxBooleanFilter, LinearLayout linearFilterRowContainer,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkboxBooleanFilter = checkboxBooleanFilter;
    this.linearFilterRowContainer = linearFilterRowContainer;
    this.textTitle = textTitle;
  }

  /**
   * Implemented by the generated subclass; the getter below only reads the stored field.
   */
  public abstract void setShowLoader(@Nullable Boolean showLoader);

  @Nullable
  public Boolean getShowLoader() {
    // Returns null until a value has been stored.
    return mShowLoader;
  }

  /**
   * Takes a boxed Boolean, so null is an accepted value here.
   */
  public abstract void setOptionSelected(@Nullable Boolean optionSelected);

  @Nullable
  public Boolean getOptionSelected() {
    return mOptionSelected;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    // Null until a title is stored.
    return mTitle;
  }

  @NonNull
  public static FilterBooleanPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FilterBooleanPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only supplies layout parameters.
    return ViewDataBinding.<FilterBooleanPropertyBinding>inflateInternal(inflater, R.layout.filter_boolean_property, root, attachToRoot, component);
  }

  @NonNull
  public static FilterBooleanPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FilterBooleanPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching the result.
    return ViewDataBinding.<FilterBooleanPropertyBinding>inflateInternal(inflater, R.layout.filter_boolean_property, null, false, component);
  }

  @NonNull
  public static FilterBooleanPropertyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FilterBooleanPropertyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of this layout.
    return (FilterBooleanPropertyBinding)bind(component, view, R.layout.filter_boolean_property);
  }
}
