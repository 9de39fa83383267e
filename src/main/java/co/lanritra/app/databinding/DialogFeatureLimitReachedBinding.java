/*
 * Exposes four views of the feature-limit dialog: the two texts, a progress bar shown while plans
 * load, and a LinearLayout container. The layout fills none of these through expressions, so
 * showing or hiding the progress bar and adding any buttons to the container are left to the code
 * holding this binding. Every inflate overload resolves to ViewDataBinding.inflateInternal with
 * the dialog's layout id, and the default DataBindingComponent is used when none is given. bind
 * instead adopts a view that has already been inflated. The subclass supplies the views through
 * the protected constructor.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the feature limit dialog: its title and description, the plans loading
 * indicator and the container the upgrade buttons are added to.
 */
public abstract class DialogFeatureLimitReachedBinding extends ViewDataBinding {
  /**
   * Typed as LinearLayout rather than View, so callers can add children straight to it.
   */
  @NonNull
  public final LinearLayout linearButtonContainer;

  /**
   * Visible state is not bound, so callers toggle it themselves while plans load.
   */
  @NonNull
  public final ProgressBar progressLoadingPlans;

  @NonNull
  public final TextView textFeatureLimitDesc;

  @NonNull
  public final TextView textFeatureLimitReached;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected DialogFeatureLimitReachedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearButtonContainer, ProgressBar progressLoadingPlans,
      TextView textFeatureLimitDesc, TextView textFeatureLimitReached) {
    // Stores the views only after the parent has recorded the root, so a subclass must have them
    // all resolved before calling this.
    super(_bindingComponent, _root, _localFieldCount);
    this.linearButtonContainer = linearButtonContainer;
    this.progressLoadingPlans = progressLoadingPlans;
    this.textFeatureLimitDesc = textFeatureLimitDesc;
    this.textFeatureLimitReached = textFeatureLimitReached;
  }

  @NonNull
  public static DialogFeatureLimitReachedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent group gives layout parameters; the view is attached to it only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogFeatureLimitReachedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the binding typed by the type argument, so the result needs no cast
    // here, unlike in bind.
    return ViewDataBinding.<DialogFeatureLimitReachedBinding>inflateInternal(inflater, R.layout.dialog_feature_limit_reached, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFeatureLimitReachedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogFeatureLimitReachedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached.
    return ViewDataBinding.<DialogFeatureLimitReachedBinding>inflateInternal(inflater, R.layout.dialog_feature_limit_reached, null, false, component);
  }

  @NonNull
  public static DialogFeatureLimitReachedBinding bind(@NonNull View view) {
    // Uses the default component, which stays null unless one was set through DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogFeatureLimitReachedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated dialog_feature_limit_reached layout, or the cast fails.
    return (DialogFeatureLimitReachedBinding)bind(component, view, R.layout.dialog_feature_limit_reached);
  }
}
