/*
 * Declares typed handles for the product video screen's four views and the static ways to get a
 * binding for R.layout.activity_video. The short inflate and bind forms add DataBindingUtil's
 * default component and call the Object-typed forms. Those go through ViewDataBinding, which
 * inflates or looks up the layout and returns its concrete binding cast to this type. The fields
 * are final and are set once, by the constructor, from ActivityVideoBindingImpl's bindings array.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Binding for the product video screen: the player, its loading indicator, and the back and
 * delete actions.
 */
public abstract class ActivityVideoBinding extends ViewDataBinding {
  @NonNull
  public final TextView deleteImage;

  @NonNull
  public final PlayerView exoVideoView;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ProgressBar progressLoading;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected ActivityVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView deleteImage, PlayerView exoVideoView, ImageView imageBack,
      ProgressBar progressLoading) {
    // The superclass records the component and root before the view fields are filled in.
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteImage = deleteImage;
    this.exoVideoView = exoVideoView;
    this.imageBack = imageBack;
    this.progressLoading = progressLoading;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; false returns it detached, with root used
    // only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding instance created for it, cast to
    // ActivityVideoBinding.
    return ViewDataBinding.<ActivityVideoBinding>inflateInternal(inflater, R.layout.activity_video, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result comes from the deprecated form with a null root and attach
    // set to false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, the root view's own layout attributes get no parent to resolve against, so
    // its parameters are left to whoever adds it.
    return ViewDataBinding.<ActivityVideoBinding>inflateInternal(inflater, R.layout.activity_video, null, false, component);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View view) {
    // Gets the binding for a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_video layout, or the cast fails.
    return (ActivityVideoBinding)bind(component, view, R.layout.activity_video);
  }
}
