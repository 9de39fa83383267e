/*
 * Abstract binding for the item_manage_group_row layout that exposes its checkbox and four text
 * views as final fields and offers static ways to create one. Both inflate paths and bind end in
 * ViewDataBinding with the layout id fixed, so callers get an instance of whichever concrete
 * subclass the data binding library maps to this layout. The shorter overloads only add
 * DataBindingUtil's default component before delegating.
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
 * Binding for item_manage_group_row: one group in the manage-groups list, with its initial, name, member count, access type and selection mark.
 */
public abstract class ItemManageGroupRowBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox checkSelected;

  @NonNull
  public final TextView textAccessType;

  @NonNull
  public final TextView textGroupName;

  @NonNull
  public final TextView textImageBackground;

  @NonNull
  public final TextView textMemberCount;

  /**
   * Receives views that the subclass has already cast from its mapped array. _localFieldCount is
   * passed straight to ViewDataBinding.
   */
  protected ItemManageGroupRowBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkSelected, TextView textAccessType, TextView textGroupName, TextView textImageBackground, TextView textMemberCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkSelected = checkSelected;
    this.textAccessType = textAccessType;
    this.textGroupName = textGroupName;
    this.textImageBackground = textImageBackground;
    this.textMemberCount = textMemberCount;
  }

  @NonNull
  public static ItemManageGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new row is added to root. With false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemManageGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemManageGroupRowBinding>inflateInternal(inflater, R.layout.item_manage_group_row, root, attachToRoot, component);
  }

  @NonNull
  public static ItemManageGroupRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemManageGroupRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the row is inflated without a container's layout
    // parameters and is not attached.
    return ViewDataBinding.<ItemManageGroupRowBinding>inflateInternal(inflater, R.layout.item_manage_group_row, null, false, component);
  }

  @NonNull
  public static ItemManageGroupRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemManageGroupRowBinding bind(@NonNull View view, @Nullable Object component) {
    // bind looks up the binding for view under this layout id. The cast assumes view was inflated
    // from item_manage_group_row.
    return (ItemManageGroupRowBinding)bind(component, view, R.layout.item_manage_group_row);
  }
}
