/*
 * Binds a group member row to six typed view fields: a checkbox, a remove image, a progress bar
 * and three text views. The constructor sets each one once. Callers get instances only through the
 * static methods. The short overloads add DataBindingUtil.getDefaultComponent() and forward to the
 * deprecated overloads. Those ask ViewDataBinding to inflate R.layout.item_group_member or to bind
 * a view already inflated from it. The subclass supplies the views from its id-mapped array.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for item_group_member: one member of a group, with its initial, name, contact, selection mark and the remove button with its progress.
 */
public abstract class ItemGroupMemberBinding extends ViewDataBinding {
  /**
   * Selection mark for the member; nothing in this class reads or sets its checked state.
   */
  @NonNull
  public final CheckBox checkSelected;

  @NonNull
  public final ImageView imageRemove;

  /**
   * Sits beside imageRemove in the layout; its visibility is left to the code that uses the
   * binding.
   */
  @NonNull
  public final ProgressBar progress;

  /**
   * A text view; what it shows is set by the code that uses the binding.
   */
  @NonNull
  public final TextView textImageBackground;

  @NonNull
  public final TextView textMemberContact;

  @NonNull
  public final TextView textMemberName;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the subclass passes 0 since it observes
   * nothing.
   */
  protected ItemGroupMemberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox checkSelected, ImageView imageRemove, ProgressBar progress, TextView textImageBackground, TextView textMemberContact, TextView textMemberName) {
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final and assigned only here, so later code cannot repoint it at another view.
    this.checkSelected = checkSelected;
    this.imageRemove = imageRemove;
    this.progress = progress;
    this.textImageBackground = textImageBackground;
    this.textMemberContact = textMemberContact;
    this.textMemberName = textMemberName;
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot controls whether the inflated row is added to root; a non-null root still
    // supplies layout params either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGroupMemberBinding>inflateInternal(inflater, R.layout.item_group_member, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the row gets no container layout params until it is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemGroupMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGroupMemberBinding>inflateInternal(inflater, R.layout.item_group_member, null, false, component);
  }

  @NonNull
  public static ItemGroupMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemGroupMemberBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when the view is the root of an inflated item_group_member layout.
    return (ItemGroupMemberBinding)bind(component, view, R.layout.item_group_member);
  }
}
