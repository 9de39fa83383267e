/*
 * Declares the views and bindable values of a range filter row, plus static factories that inflate
 * or wrap the filter_range_property layout. It holds two number inputs, a spinner, several text
 * views and an included loader binding. Getters return the protected showLoader, title and
 * optionSelected values, and the abstract setters leave storing and rebinding to a subclass.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.widget.CustomSpinner;

public abstract class FilterRangePropertyBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatEditText edittextNumberOne;

  @NonNull
  public final AppCompatEditText edittextNumberTwo;

  /**
   * Unlike the plain views, this field is a whole binding for the included loader layout, so its
   * own views and values are reached through it.
   */
  @NonNull
  public final LayoutFilterLoaderBinding layoutFilterLoader;

  @NonNull
  public final RelativeLayout relativeRangeContainer;

  @NonNull
  public final RelativeLayout relativeSelectValue;

  @NonNull
  public final CustomSpinner spinner;

  @NonNull
  public final TextView textAddFilter;

  @NonNull
  public final TextView textRange;

  @NonNull
  public final TextView textReset;

  @NonNull
  public final TextView textSelectedValue;

  @NonNull
  public final TextView textTitle;

  @Bindable
  protected Boolean mShowLoader;

  @Bindable
  protected String mTitle;

  @Bindable
  protected Boolean mOptionSelected;

  /**
   * _localFieldCount goes straight to ViewDataBinding. Every view argument is stored once in a
   * final field.
   */
  protected FilterRangePropertyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText edittextNumberOne, AppCompatEditText edittextNumberTwo,
      LayoutFilterLoaderBinding layoutFilterLoader, RelativeLayout relativeRangeContainer,
      RelativeLayout relativeSelectValue, CustomSpinner spinner, TextView textAddFilter,
      TextView textRange, TextView textReset, TextView textSelectedValue, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edittextNumberOne = edittextNumberOne;
    this.edittextNumberTwo = edittextNumberTwo;
    this.layoutFilterLoader = layoutFilterLoader;
    // Registers the loader as a contained binding of this one, tying it to this binding's
    // lifecycle owner and rebinds.
    setContainedBinding(this.layoutFilterLoader);
    this.relativeRangeContainer = relativeRangeContainer;
    this.relativeSelectValue = relativeSelectValue;
    this.spinner = spinner;
    this.textAddFilter = textAddFilter;
    this.textRange = textRange;
    this.textReset = textReset;
    this.textSelectedValue = textSelectedValue;
    this.textTitle = textTitle;
  }

  public abstract void setShowLoader(@Nullable Boolean showLoader);

  @Nullable
  public Boolean getShowLoader() {
    return mShowLoader;
  }

  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  public abstract void setOptionSelected(@Nullable Boolean optionSelected);

  @Nullable
  public Boolean getOptionSelected() {
    return mOptionSelected;
  }

  @NonNull
  public static FilterRangePropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterRangePropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FilterRangePropertyBinding>inflateInternal(inflater, co.lanritra.app.R.layout.filter_range_property, root, attachToRoot, component);
  }

  @NonNull
  public static FilterRangePropertyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FilterRangePropertyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FilterRangePropertyBinding>inflateInternal(inflater, co.lanritra.app.R.layout.filter_range_property, null, false, component);
  }

  /**
   * Wraps a view already inflated from filter_range_property instead of inflating a new one.
   */
  public static FilterRangePropertyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FilterRangePropertyBinding bind(@NonNull View view, @Nullable Object component) {
    return (FilterRangePropertyBinding)bind(component, view, co.lanritra.app.R.layout.filter_range_property);
  }
}
