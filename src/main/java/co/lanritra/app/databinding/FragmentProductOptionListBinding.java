/*
 * Holds typed references to the views of fragment_product_option_list and the static ways to
 * obtain them. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id,
 * choosing the parent, the attach flag and the component. The overloads that take no component
 * pass DataBindingUtil's default one. bind wraps a view that has already been inflated. A subclass
 * constructor fills the fields in parameter order, so that order must match the array slots it
 * passes.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_product_option_list: the product's options of one type, the box to add one, and the suggested options.
 */
public abstract class FragmentProductOptionListBinding extends ViewDataBinding {
  /**
   * Each field is final and is set once by the constructor. All of them refer to views from the
   * same inflated layout.
   */
  @NonNull
  public final EditText editOptionValue;

  @NonNull
  public final ProgressBar progressAddOption;

  @NonNull
  public final ProgressBar progressGlobalOptions;

  @NonNull
  public final RecyclerView recyclerGlobalOptions;

  @NonNull
  public final RecyclerView recyclerProductOptions;

  @NonNull
  public final TextView textAddOption;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The implementation of
   * this layout passes 0.
   */
  protected FragmentProductOptionListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editOptionValue,
      ProgressBar progressAddOption,
      ProgressBar progressGlobalOptions,
      RecyclerView recyclerGlobalOptions,
      RecyclerView recyclerProductOptions,
      TextView textAddOption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editOptionValue = editOptionValue;
    this.progressAddOption = progressAddOption;
    this.progressGlobalOptions = progressGlobalOptions;
    this.recyclerGlobalOptions = recyclerGlobalOptions;
    this.recyclerProductOptions = recyclerProductOptions;
    this.textAddOption = textAddOption;
  }

  @NonNull
  public static FragmentProductOptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so this form and the deprecated four-argument form build the
    // same binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductOptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing the layout id lets inflateInternal build the binding class registered for this
    // layout, with its views already mapped.
    return ViewDataBinding.<FragmentProductOptionListBinding>inflateInternal(inflater, R.layout.fragment_product_option_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProductOptionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductOptionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false inflate the view detached. The caller must then add getRoot() to a
    // parent itself.
    return ViewDataBinding.<FragmentProductOptionListBinding>inflateInternal(inflater, R.layout.fragment_product_option_list, null, false, component);
  }

  @NonNull
  public static FragmentProductOptionListBinding bind(@NonNull View view) {
    // Goes through the deprecated overload with the default component, as the inflate methods do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentProductOptionListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_product_option_list layout, or the cast fails.
    return (FragmentProductOptionListBinding)bind(component, view, R.layout.fragment_product_option_list);
  }
}
