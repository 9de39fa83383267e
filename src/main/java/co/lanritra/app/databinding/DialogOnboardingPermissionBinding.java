/*
 * Exposes the two text views of R.layout.dialog_onboarding_permission, textProceed and textUpload,
 * as public final fields, and provides static calls to inflate the layout or wrap a view inflated
 * from it. Calls without a component use DataBindingUtil.getDefaultComponent() and delegate to
 * deprecated forms taking it as Object. Those forms pass the layout id on to
 * ViewDataBinding.inflateInternal or bind.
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
 * Binding for dialog_onboarding_permission: offered during onboarding when gallery access was
 * refused, to go on with a sample photo or to upload one's own photos.
 */
public abstract class DialogOnboardingPermissionBinding extends ViewDataBinding {
  @NonNull
  public final TextView textProceed;

  @NonNull
  public final TextView textUpload;

  /**
   * Parameter order is textProceed then textUpload, the reverse of their slots in the subclass
   * map, so the subclass passes bindings[2] before bindings[1].
   */
  protected DialogOnboardingPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textProceed, TextView textUpload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textProceed = textProceed;
    this.textUpload = textUpload;
  }

  /**
   * Attaches to root only when attachToRoot is true; false still lets a non-null root shape the
   * layout parameters.
   */
  @NonNull
  public static DialogOnboardingPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogOnboardingPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogOnboardingPermissionBinding>inflateInternal(inflater, R.layout.dialog_onboarding_permission, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the inflated root has no layout parameters from XML until attached.
   */
  @NonNull
  public static DialogOnboardingPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogOnboardingPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogOnboardingPermissionBinding>inflateInternal(inflater, R.layout.dialog_onboarding_permission, null, false, component);
  }

  /**
   * Builds a binding over views already inflated from this layout.
   */
  @NonNull
  public static DialogOnboardingPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogOnboardingPermissionBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogOnboardingPermissionBinding)bind(component, view, R.layout.dialog_onboarding_permission);
  }
}
