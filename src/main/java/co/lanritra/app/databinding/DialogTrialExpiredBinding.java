/*
 * Provides the static ways to get a binding for dialog_trial_expired, either by inflating it or by
 * wrapping a view already inflated from it. The binding itself carries only the root view. Each
 * route passes this layout's resource id to inflateInternal or the static bind and casts the
 * result.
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
 * Binding for the dialog_trial_expired layout. The app's present code neither looks up views in it
 * nor sets variables on it, so it exposes no views and declares no variables.
 */
public abstract class DialogTrialExpiredBinding extends ViewDataBinding {
  /**
   * Takes no view arguments. The base only records the component, the root and the count of
   * observed fields.
   */
  protected DialogTrialExpiredBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DialogTrialExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogTrialExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogTrialExpiredBinding>inflateInternal(inflater, R.layout.dialog_trial_expired, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTrialExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogTrialExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout_ attributes produce no LayoutParams until a
    // container adds the view.
    return ViewDataBinding.<DialogTrialExpiredBinding>inflateInternal(inflater, R.layout.dialog_trial_expired, null, false, component);
  }

  @NonNull
  public static DialogTrialExpiredBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogTrialExpiredBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from dialog_trial_expired. The result is cast to this type.
    return (DialogTrialExpiredBinding)bind(component, view, R.layout.dialog_trial_expired);
  }
}
