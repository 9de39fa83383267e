/*
 * Exposes the name, phone and remove views of one contact picked for a new group, and the static
 * calls that produce a binding for item_create_group. The inflate overloads build a new tree, and
 * bind attaches to an existing one. Every path ends in ViewDataBinding's inflateInternal or bind
 * with the layout id, using DataBindingUtil's default component when the caller gives none.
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
 * Binding for item_create_group: a contact chosen for a new group, with its name, phone and remove button.
 */
public abstract class ItemCreateGroupBinding extends ViewDataBinding {
  /**
   * Taken from slot 3 of the mapped views, even though it is the first field.
   */
  @NonNull
  public final ImageView imageRemove;

  @NonNull
  public final TextView textContactName;

  @NonNull
  public final TextView textContactPhone;

  /**
   * Arguments follow field order, remove image then name then phone, and not the id slots 3, 1 and
   * 2 they are read from.
   */
  protected ItemCreateGroupBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageRemove, TextView textContactName, TextView textContactPhone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageRemove = imageRemove;
    this.textContactName = textContactName;
    this.textContactPhone = textContactPhone;
  }

  @NonNull
  public static ItemCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // For list rows, pass the parent with attachToRoot false so layout_ attributes resolve against
    // it while the adapter attaches the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCreateGroupBinding>inflateInternal(inflater, R.layout.item_create_group, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes produce no layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemCreateGroupBinding>inflateInternal(inflater, R.layout.item_create_group, null, false, component);
  }

  @NonNull
  public static ItemCreateGroupBinding bind(@NonNull View view) {
    // Uses the default component, which is null unless the app registered one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemCreateGroupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds when the view is the root of an inflated item_create_group tree.
    return (ItemCreateGroupBinding)bind(component, view, R.layout.item_create_group);
  }
}
