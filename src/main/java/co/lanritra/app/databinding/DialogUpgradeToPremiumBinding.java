/*
 * Gives typed access to five views of the premium upgrade layout and supplies the static methods
 * that produce the binding. Every inflate and bind overload ends in a ViewDataBinding library call
 * with R.layout.dialog_upgrade_to_premium. The overloads without a component argument first fill
 * in DataBindingUtil's default component. The library creates the generated subclass, which takes
 * the views out of its bindings array and passes them to the protected constructor, so each public
 * field is set once.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the upgrade prompt of a premium feature: the feature's icon, title and
 * description, and the plan buttons with their loading spinner.
 */
public abstract class DialogUpgradeToPremiumBinding extends ViewDataBinding {
  /**
   * Each view field is final and assigned only in the constructor, so it refers to the same view
   * for the whole life of the binding.
   */
  @NonNull
  public final ImageView imageFeatureIcon;

  @NonNull
  public final LinearLayout linearButtonContainer;

  @NonNull
  public final ProgressBar progressLoadingPlans;

  @NonNull
  public final TextView textFeatureDesc;

  @NonNull
  public final TextView textFeatureTitle;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected DialogUpgradeToPremiumBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageFeatureIcon,
      LinearLayout linearButtonContainer,
      ProgressBar progressLoadingPlans,
      TextView textFeatureDesc,
      TextView textFeatureTitle) {
    // The view parameters follow the alphabetical order of the field names, not the layout's slot
    // order, so a subclass must pass its views in this order.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageFeatureIcon = imageFeatureIcon;
    this.linearButtonContainer = linearButtonContainer;
    this.progressLoadingPlans = progressLoadingPlans;
    this.textFeatureDesc = textFeatureDesc;
    this.textFeatureTitle = textFeatureTitle;
  }

  /**
   * With a non-null root and attachToRoot false, root only supplies layout parameters; with
   * attachToRoot true, the inflated view is added to root.
   */
  @NonNull
  public static DialogUpgradeToPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has set one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogUpgradeToPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogUpgradeToPremiumBinding>inflateInternal(inflater, R.layout.dialog_upgrade_to_premium, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUpgradeToPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout is inflated without a parent's layout parameters and is
    // not attached to anything.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogUpgradeToPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false are passed, which matches the parentless overload above.
    return ViewDataBinding.<DialogUpgradeToPremiumBinding>inflateInternal(inflater, R.layout.dialog_upgrade_to_premium, null, false, component);
  }

  @NonNull
  public static DialogUpgradeToPremiumBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogUpgradeToPremiumBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the layout id passed here is this binding's own layout.
    return (DialogUpgradeToPremiumBinding)bind(component, view, R.layout.dialog_upgrade_to_premium);
  }
}
