/*
 * Binds a selected filter option row to two typed view fields, imageRemove and textOption, which
 * the constructor sets once and never reassigns. Every way to obtain an instance goes through the
 * static methods. The short overloads fetch DataBindingUtil.getDefaultComponent() and pass it on
 * to the deprecated overloads. Those either inflate R.layout.item_filter_option_selected through
 * ViewDataBinding or attach to a view that is already inflated. The concrete subclass looks up the
 * views and passes them up.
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
 * Binding for item_filter_option_selected: one selected filter chip with its title and the
 * button that removes it.
 */
public abstract class ItemFilterOptionSelectedBinding extends ViewDataBinding {
  /**
   * Non-null by contract: the subclass passes this in from its id-mapped view array before any
   * caller can reach the binding.
   */
  @NonNull
  public final ImageView imageRemove;

  @NonNull
  public final TextView textOption;

  /**
   * The parent records _localFieldCount as the number of observables it tracks; the subclass
   * passes 0 here because this layout watches none.
   */
  protected ItemFilterOptionSelectedBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageRemove, TextView textOption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageRemove = imageRemove;
    this.textOption = textOption;
  }

  @NonNull
  public static ItemFilterOptionSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new view is added to root; when it is false, a non-null
    // root still lends the view its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemFilterOptionSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFilterOptionSelectedBinding>inflateInternal(inflater, R.layout.item_filter_option_selected, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFilterOptionSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from a container and is
    // returned unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemFilterOptionSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFilterOptionSelectedBinding>inflateInternal(inflater, R.layout.item_filter_option_selected, null, false, component);
  }

  @NonNull
  public static ItemFilterOptionSelectedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemFilterOptionSelectedBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds when the view is the root of an inflated item_filter_option_selected
    // layout.
    return (ItemFilterOptionSelectedBinding)bind(component, view, R.layout.item_filter_option_selected);
  }
}
