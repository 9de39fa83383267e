/*
 * Gives typed, final access to the two buttons and two texts of the privacy module dialog, and
 * offers ways to inflate the layout anew or bind a view already inflated from it. Every inflate
 * overload ends in inflateInternal and every bind overload in the base bind lookup, all with the
 * same layout id. That id alone decides which concrete binding fills the fields, and the fields
 * are set once in the constructor.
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
 * Binding for the dialog shown when the privacy module is not active: its title and
 * description, the activate (contact us) button and the hide button.
 */
public abstract class FragmentDialogPrivacyModuleActivateBinding extends ViewDataBinding {
  /**
   * A Button, unlike the TextView fields, so the caller attaches its click handling to this field
   * directly.
   */
  @NonNull
  public final Button buttonActivate;

  @NonNull
  public final Button buttonHide;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected FragmentDialogPrivacyModuleActivateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonActivate,
      Button buttonHide,
      TextView textDescription,
      TextView textTitle) {
    // The base class has to be set up first, so it holds the root before the subclass reads any
    // field.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonActivate = buttonActivate;
    this.buttonHide = buttonHide;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @NonNull
  public static FragmentDialogPrivacyModuleActivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true the tree is added to root, and otherwise
    // root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentDialogPrivacyModuleActivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null. The layout id picks the concrete binding class.
    return ViewDataBinding.<FragmentDialogPrivacyModuleActivateBinding>inflateInternal(inflater, R.layout.fragment_dialog_privacy_module_activate, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialogPrivacyModuleActivateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes apply only once the caller adds it
    // to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentDialogPrivacyModuleActivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDialogPrivacyModuleActivateBinding>inflateInternal(inflater, R.layout.fragment_dialog_privacy_module_activate, null, false, component);
  }

  @NonNull
  public static FragmentDialogPrivacyModuleActivateBinding bind(@NonNull View view) {
    // view must be the root of an inflated fragment_dialog_privacy_module_activate, because the
    // lookup is keyed by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentDialogPrivacyModuleActivateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from this layout, and any other view gives a
    // binding of another type.
    return (FragmentDialogPrivacyModuleActivateBinding)bind(component, view, R.layout.fragment_dialog_privacy_module_activate);
  }
}
