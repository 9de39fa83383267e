/*
 * Gives the layout_filter_loader layout a typed binding with no view fields. The static factories
 * reach ViewDataBinding.inflateInternal or bind with R.layout.layout_filter_loader. The library
 * creates the generated subclass for that id, which calls the protected constructor. Overloads
 * without a component use DataBindingUtil.getDefaultComponent(), so a default component applies to
 * every binding made here.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding base for the layout_filter_loader layout, included by filter_boolean_property, filter_multi_select_dropdpown_property and filter_range_property, which only toggle its root's visibility.
 * No app code reads its views, so it exposes none and declares no variables.
 */
public abstract class LayoutFilterLoaderBinding extends ViewDataBinding {
  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected LayoutFilterLoaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // Only the base state is stored, because this class has no view fields.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutFilterLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root at once; with false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LayoutFilterLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument returns the library's binding as LayoutFilterLoaderBinding.
    return ViewDataBinding.<LayoutFilterLoaderBinding>inflateInternal(inflater, R.layout.layout_filter_loader, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFilterLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller decides where the view is added.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LayoutFilterLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false leaves the root without parent layout parameters until it joins a
    // view group.
    return ViewDataBinding.<LayoutFilterLoaderBinding>inflateInternal(inflater, R.layout.layout_filter_loader, null, false, component);
  }

  @NonNull
  public static LayoutFilterLoaderBinding bind(@NonNull View view) {
    // Wraps an already inflated tree, such as one placed by an include, instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static LayoutFilterLoaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated layout_filter_loader layout, or the cast fails.
    return (LayoutFilterLoaderBinding)bind(component, view, R.layout.layout_filter_loader);
  }
}
