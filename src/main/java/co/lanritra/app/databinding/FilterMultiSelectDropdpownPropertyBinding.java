/*
 * Declares the views and bindable values of a filter dropdown row, plus static factories that
 * inflate or wrap the filter_multi_select_dropdpown_property layout. The constructor fills the
 * view fields once. Getters read the three protected values, and the abstract setters leave
 * storing, marking dirty and rebinding to a subclass.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.widget.CustomSpinner;

public abstract class FilterMultiSelectDropdpownPropertyBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout cardSelect;

  @NonNull
  public final CustomSpinner spinner;

  @NonNull
  public final TextView textSelectedValue;

  @NonNull
  public final TextView textTitle;

  @Bindable
  protected Boolean mShowLoader;

  @Bindable
  protected Boolean mValueSelected;

  @Bindable
  protected String mTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The views are assigned once here, which is
   * why their fields are final.
   */
  protected FilterMultiSelectDropdpownPropertyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout cardSelect, CustomSpinner spinner,
      TextView textSelectedValue, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardSelect = cardSelect;
    this.spinner = spinner;
    this.textSelectedValue = textSelectedValue;
    this.textTitle = textTitle;
  }

  public abstract void setShowLoader(@Nullable Boolean showLoader);

  @Nullable
  public Boolean getShowLoader() {
    return mShowLoader;
  }

  public abstract void setValueSelected(@Nullable Boolean valueSelected);

  @Nullable
  public Boolean getValueSelected() {
    return mValueSelected;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static FilterMultiSelectDropdpownPropertyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterMultiSelectDropdpownPropertyBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FilterMultiSelectDropdpownPropertyBinding>inflateInternal(inflater, co.lanritra.app.R.layout.filter_multi_select_dropdpown_property, root, attachToRoot, component);
  }

  @NonNull
  public static FilterMultiSelectDropdpownPropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterMultiSelectDropdpownPropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FilterMultiSelectDropdpownPropertyBinding>inflateInternal(inflater, co.lanritra.app.R.layout.filter_multi_select_dropdpown_property, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static FilterMultiSelectDropdpownPropertyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilterMultiSelectDropdpownPropertyBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FilterMultiSelectDropdpownPropertyBinding)bind(component, view, co.lanritra.app.R.layout.filter_multi_select_dropdpown_property);
  }
}
