/*
 * Exposes the four views of the dialog that edits one custom payment-link field: the title text,
 * the EditText holding the value, and the cancel and save texts. Callers read and write the
 * entered value through editFieldValue, because the layout binds no variables. Each inflate
 * overload passes the layout id to ViewDataBinding.inflateInternal and uses the default
 * DataBindingComponent when none is given. bind wraps an existing view. The subclass finds the
 * views and passes them to the protected constructor in field-name order.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for dialog_edit_custom_payment_link_field: the value being edited, with its title and buttons.
 */
public abstract class DialogEditCustomPaymentLinkFieldBinding extends ViewDataBinding {
  /**
   * The value field; this binding never sets or reads its text.
   */
  @NonNull
  public final EditText editFieldValue;

  @NonNull
  public final TextView textFieldCancel;

  @NonNull
  public final TextView textFieldSave;

  @NonNull
  public final TextView textFieldTitle;

  /**
   * Parameters run alphabetically by field name, so a subclass must pass editFieldValue first and
   * textFieldTitle last, whatever their place in the layout.
   */
  protected DialogEditCustomPaymentLinkFieldBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editFieldValue,
      TextView textFieldCancel,
      TextView textFieldSave,
      TextView textFieldTitle) {
    // The parent receives only the root and the observed-field count; the views stay in this
    // class's final fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.editFieldValue = editFieldValue;
    this.textFieldCancel = textFieldCancel;
    this.textFieldSave = textFieldSave;
    this.textFieldTitle = textFieldTitle;
  }

  @NonNull
  public static DialogEditCustomPaymentLinkFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated root is added to the parent right away; otherwise the
    // parent only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogEditCustomPaymentLinkFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogEditCustomPaymentLinkFieldBinding>inflateInternal(inflater, R.layout.dialog_edit_custom_payment_link_field, root, attachToRoot, component);
  }

  @NonNull
  public static DialogEditCustomPaymentLinkFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached and gets its size from whatever
    // container it is later added to.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogEditCustomPaymentLinkFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogEditCustomPaymentLinkFieldBinding>inflateInternal(inflater, R.layout.dialog_edit_custom_payment_link_field, null, false, component);
  }

  @NonNull
  public static DialogEditCustomPaymentLinkFieldBinding bind(@NonNull View view) {
    // Chains to the two-argument bind with the default component, which then checks the view
    // against this layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogEditCustomPaymentLinkFieldBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_edit_custom_payment_link_field layout, or the cast fails.
    return (DialogEditCustomPaymentLinkFieldBinding)bind(component, view, R.layout.dialog_edit_custom_payment_link_field);
  }
}
