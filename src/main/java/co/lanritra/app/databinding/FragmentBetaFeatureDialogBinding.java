/*
 * Abstract holder for the five typed views of the beta feature dialog layout, with static
 * factories that either inflate the layout or attach to a view already inflated from it. Every
 * factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_beta_feature_dialog, and these return the concrete subclass that fills the
 * fields. The overloads without a component argument pass DataBindingUtil's default component.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_beta_feature_dialog: title, message and the two buttons of a beta feature
 * offer, with the loader shown while the request is sent.
 */
public abstract class FragmentBetaFeatureDialogBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textNegative;

  @NonNull
  public final TextView textPositive;

  @NonNull
  public final TextView textTitle;

  /**
   * The fields are final and set once from views the subclass looks up. The arguments are
   * positional and four TextViews sit side by side, so a reordered call still compiles but wires
   * the wrong views to the fields.
   */
  protected FragmentBetaFeatureDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressLoader, TextView textMessage, TextView textNegative, TextView textPositive, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressLoader = progressLoader;
    this.textMessage = textMessage;
    this.textNegative = textNegative;
    this.textPositive = textPositive;
    this.textTitle = textTitle;
  }

  @NonNull
  public static FragmentBetaFeatureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil and is null unless the app has installed
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBetaFeatureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBetaFeatureDialogBinding>inflateInternal(inflater, R.layout.fragment_beta_feature_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBetaFeatureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBetaFeatureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a detached root, so the caller must add
    // getRoot() to a container itself.
    return ViewDataBinding.<FragmentBetaFeatureDialogBinding>inflateInternal(inflater, R.layout.fragment_beta_feature_dialog, null, false, component);
  }

  @NonNull
  public static FragmentBetaFeatureDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentBetaFeatureDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's tree was inflated from this same layout.
    return (FragmentBetaFeatureDialogBinding)bind(component, view, R.layout.fragment_beta_feature_dialog);
  }
}
