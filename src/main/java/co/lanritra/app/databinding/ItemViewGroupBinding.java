/*
 * Gives typed access to the check box and three text views of item_view_group, with static
 * factories that inflate that layout or attach to an inflated root. Overloads without a component
 * pass DataBindingUtil's default to deprecated overloads, which call inflateInternal or
 * ViewDataBinding.bind with R.layout.item_view_group. A concrete subclass passes the four views to
 * the protected constructor in alphabetical order of the field names.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for item_view_group: a group offered for adding to the allowed or blocked groups, with its check box, initial, name and member count.
 */
public abstract class ItemViewGroupBinding extends ViewDataBinding {
  /**
   * Final, like the three text views below, so each reference is fixed when the binding is built.
   */
  @NonNull
  public final CheckBox checkSelected;

  @NonNull
  public final TextView textGroupName;

  @NonNull
  public final TextView textImageBackground;

  @NonNull
  public final TextView textMemberCount;

  /**
   * The order checkSelected, textGroupName, textImageBackground, textMemberCount is alphabetical
   * by field name, so a subclass must pass the views in exactly this order.
   */
  protected ItemViewGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkSelected, TextView textGroupName, TextView textImageBackground, TextView textMemberCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkSelected = checkSelected;
    this.textGroupName = textGroupName;
    this.textImageBackground = textImageBackground;
    this.textMemberCount = textMemberCount;
  }

  @NonNull
  public static ItemViewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemViewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemViewGroupBinding>inflateInternal(inflater, R.layout.item_view_group, root, attachToRoot, component);
  }

  @NonNull
  public static ItemViewGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemViewGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the returned root is free to be added anywhere.
    return ViewDataBinding.<ItemViewGroupBinding>inflateInternal(inflater, R.layout.item_view_group, null, false, component);
  }

  @NonNull
  public static ItemViewGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemViewGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_view_group layout for the lookup by layout id
    // to yield this type.
    return (ItemViewGroupBinding)bind(component, view, R.layout.item_view_group);
  }
}
