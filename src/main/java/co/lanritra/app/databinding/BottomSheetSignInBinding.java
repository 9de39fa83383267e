/*
 * Declares typed handles for the sign-in sheet's Google and WhatsApp buttons and its progress bar,
 * and the static ways to get a binding for R.layout.bottom_sheet_sign_in. The short inflate and
 * bind forms add DataBindingUtil's default component and defer to Object-typed forms that call
 * ViewDataBinding. The fields are final and set once from the subclass's bindings array; the
 * layout declares no variables, so the views are all this binding offers.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the sign-in sheet shown to anonymous users: the WhatsApp and Google sign-in buttons and the progress shown while signing in.
 */
public abstract class BottomSheetSignInBinding extends ViewDataBinding {
  /**
   * Taken from slot 2 of the bindings array, not slot 1; see the subclass constructor.
   */
  @NonNull
  public final Button buttonSignInGoogle;

  @NonNull
  public final Button buttonSignInWhatsapp;

  @NonNull
  public final ProgressBar progressSignIn;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected BottomSheetSignInBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonSignInGoogle, Button buttonSignInWhatsapp, ProgressBar progressSignIn) {
    // The superclass records the component and root before the button and progress fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSignInGoogle = buttonSignInGoogle;
    this.buttonSignInWhatsapp = buttonSignInWhatsapp;
    this.progressSignIn = progressSignIn;
  }

  @NonNull
  public static BottomSheetSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated sheet is added to root or only takes layout
    // parameters from it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static BottomSheetSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its concrete binding, cast to this type.
    return ViewDataBinding.<BottomSheetSignInBinding>inflateInternal(inflater, R.layout.bottom_sheet_sign_in, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetSignInBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the deprecated form inflates with a null root and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static BottomSheetSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root leaves the sheet's root view detached for the caller to place.
    return ViewDataBinding.<BottomSheetSignInBinding>inflateInternal(inflater, R.layout.bottom_sheet_sign_in, null, false, component);
  }

  @NonNull
  public static BottomSheetSignInBinding bind(@NonNull View view) {
    // Gets the binding for a sheet view that is already inflated, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static BottomSheetSignInBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated bottom_sheet_sign_in layout; any other view fails
    // the cast.
    return (BottomSheetSignInBinding)bind(component, view, R.layout.bottom_sheet_sign_in);
  }
}
