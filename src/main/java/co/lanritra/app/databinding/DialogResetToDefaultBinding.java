/*
 * Gives callers typed references to the three TextViews of dialog_reset_to_default: the title, the
 * reset action and the cancel action. Bindings come from the inflate overloads, which create the
 * layout, or from bind, which wraps an existing root view. The shorter overloads add
 * DataBindingUtil's default component and forward. The longer ones call ViewDataBinding with
 * R.layout.dialog_reset_to_default. The three references are fixed in the constructor and never
 * change.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for dialog_reset_to_default: the title and the reset and cancel buttons, whose clicks the dialog's callers tell apart by id.
 */
public abstract class DialogResetToDefaultBinding extends ViewDataBinding {
  /**
   * The views are final and set only by the constructor; callers attach their own listeners to
   * textCancel and textReset.
   */
  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textReset;

  @NonNull
  public final TextView textResetTitle;

  /**
   * The arguments arrive in the order the implementing class reads them from its bindings array.
   * All three are TextViews, so a swapped order would still compile but would put views into the
   * wrong fields.
   */
  protected DialogResetToDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textCancel,
      TextView textReset,
      TextView textResetTitle) {
    // _localFieldCount is how many observable fields the implementing class watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.textCancel = textCancel;
    this.textReset = textReset;
    this.textResetTitle = textResetTitle;
  }

  @NonNull
  public static DialogResetToDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, which is null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogResetToDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The parent, when given, supplies layout parameters. The view is added to it only when
    // attachToRoot is true.
    return ViewDataBinding.<DialogResetToDefaultBinding>inflateInternal(inflater, R.layout.dialog_reset_to_default, root, attachToRoot, component);
  }

  @NonNull
  public static DialogResetToDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the parentless overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogResetToDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root is free-standing until the caller sets it as dialog
    // content or adds it somewhere.
    return ViewDataBinding.<DialogResetToDefaultBinding>inflateInternal(inflater, R.layout.dialog_reset_to_default, null, false, component);
  }

  @NonNull
  public static DialogResetToDefaultBinding bind(@NonNull View view) {
    // Adds the default component and forwards to the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogResetToDefaultBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_reset_to_default layout, or the cast fails.
    return (DialogResetToDefaultBinding)bind(component, view, R.layout.dialog_reset_to_default);
  }
}
