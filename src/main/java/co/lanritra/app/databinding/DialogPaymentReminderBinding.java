/*
 * Exposes the title and message text views and the negative and positive buttons of
 * R.layout.dialog_payment_reminder as public final fields, and gives static ways to inflate the
 * layout or wrap a view already inflated from it. Overloads without a component take
 * DataBindingUtil.getDefaultComponent() and forward to deprecated versions typed as Object. Those
 * versions hand the layout id to ViewDataBinding.inflateInternal or bind. Each field is set once
 * in the constructor, so the binding stays tied to the views it was built over.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the plan expired dialog: its title and message, and the close and renew buttons.
 */
public abstract class DialogPaymentReminderBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonNegative;

  @NonNull
  public final Button buttonPositive;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textTitle;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected DialogPaymentReminderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonNegative, Button buttonPositive, TextView textMessage, TextView textTitle) {
    // The views are stored as received, so their @NonNull rests on the caller handing in views
    // found in the layout.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNegative = buttonNegative;
    this.buttonPositive = buttonPositive;
    this.textMessage = textMessage;
    this.textTitle = textTitle;
  }

  /**
   * root gets the new views only when attachToRoot is true; with false, a non-null root only
   * provides layout parameters.
   */
  @NonNull
  public static DialogPaymentReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogPaymentReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPaymentReminderBinding>inflateInternal(inflater, R.layout.dialog_payment_reminder, root, attachToRoot, component);
  }

  /**
   * Inflated without a parent, the root's XML layout size is ignored until it is attached.
   */
  @NonNull
  public static DialogPaymentReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogPaymentReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogPaymentReminderBinding>inflateInternal(inflater, R.layout.dialog_payment_reminder, null, false, component);
  }

  /**
   * Builds a binding over a view already inflated from this layout.
   */
  @NonNull
  public static DialogPaymentReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogPaymentReminderBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogPaymentReminderBinding)bind(component, view, R.layout.dialog_payment_reminder);
  }
}
