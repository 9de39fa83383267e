/*
 * Declares the view fields of the fragment_filter_price_dialog layout and its three bindable
 * variables: a PriceOption, a click listener and a FilterPriceDialogViewModel. Each variable has a
 * getter here and a setter that a subclass must implement. The static inflate methods build a
 * fresh view tree from that layout, and the bind methods wrap one that already exists. All of them
 * return this abstract type, while the library picks the concrete instance from the layout id.
 * Sixteen views are exposed as final fields, fixed when the constructor runs.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;
import co.lanritra.app.modules.cataloguedetails.filter.price.FilterPriceDialogViewModel;
import co.lanritra.app.modules.cataloguedetails.filter.price.PriceOption;

public abstract class FragmentFilterPriceDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonApplyFilter;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final EditText editPrice;

  @NonNull
  public final EditText editPriceMax;

  @NonNull
  public final EditText editPriceMin;

  @NonNull
  public final LinearLayout linearFiltersContainer;

  @NonNull
  public final LinearLayout linearLoadingContainer;

  @NonNull
  public final LinearLayout linearRemoveTax;

  @NonNull
  public final LinearLayout linearSelectedOptionContainer;

  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final RecyclerView recyclerDynamicFilter;

  @NonNull
  public final RecyclerView recyclerFilterOption;

  @NonNull
  public final RecyclerView recyclerViewSelectedOptions;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView textAddPriceFilter;

  @NonNull
  public final TextView textLoadingText;

  /**
   * The bindable fields are written by subclass setters; each getter returns the value last set,
   * or null before any set.
   */
  @Bindable
  protected PriceOption mData;

  @Bindable
  protected View.OnClickListener mListener;

  @Bindable
  protected FilterPriceDialogViewModel mModel;

  /**
   * The subclass passes the views in this parameter order. Several parameters share a type, such
   * as the three EditText and three RecyclerView views, so a swap would compile yet wire a field
   * to the wrong view.
   */
  protected FragmentFilterPriceDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonApplyFilter, Button buttonRetry, EditText editPrice,
      EditText editPriceMax, EditText editPriceMin, LinearLayout linearFiltersContainer,
      LinearLayout linearLoadingContainer, LinearLayout linearRemoveTax,
      LinearLayout linearSelectedOptionContainer, ProgressBar progressLoader,
      RecyclerView recyclerDynamicFilter, RecyclerView recyclerFilterOption,
      RecyclerView recyclerViewSelectedOptions, ScrollView scrollview,
      TextView textAddPriceFilter, TextView textLoadingText) {
    // _localFieldCount is the number of observable fields the subclass tracks, handed through to
    // ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonApplyFilter = buttonApplyFilter;
    this.buttonRetry = buttonRetry;
    this.editPrice = editPrice;
    this.editPriceMax = editPriceMax;
    this.editPriceMin = editPriceMin;
    this.linearFiltersContainer = linearFiltersContainer;
    this.linearLoadingContainer = linearLoadingContainer;
    this.linearRemoveTax = linearRemoveTax;
    this.linearSelectedOptionContainer = linearSelectedOptionContainer;
    this.progressLoader = progressLoader;
    this.recyclerDynamicFilter = recyclerDynamicFilter;
    this.recyclerFilterOption = recyclerFilterOption;
    this.recyclerViewSelectedOptions = recyclerViewSelectedOptions;
    this.scrollview = scrollview;
    this.textAddPriceFilter = textAddPriceFilter;
    this.textLoadingText = textLoadingText;
  }

  public abstract void setData(@Nullable PriceOption data);

  @Nullable
  public PriceOption getData() {
    return mData;
  }

  public abstract void setListener(@Nullable View.OnClickListener listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  public abstract void setModel(@Nullable FilterPriceDialogViewModel model);

  @Nullable
  public FilterPriceDialogViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentFilterPriceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent; when attachToRoot is true, the inflated
    // root is added to the given parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilterPriceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFilterPriceDialogBinding>inflateInternal(inflater, R.layout.fragment_filter_price_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFilterPriceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFilterPriceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root element's layout parameters are not resolved against any container,
    // and the caller must attach the returned view itself.
    return ViewDataBinding.<FragmentFilterPriceDialogBinding>inflateInternal(inflater, R.layout.fragment_filter_price_dialog, null, false, component);
  }

  public static FragmentFilterPriceDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFilterPriceDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for the view before it is cast
    // to this type.
    return (FragmentFilterPriceDialogBinding)bind(component, view, R.layout.fragment_filter_price_dialog);
  }
}
