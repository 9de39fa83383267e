/*
 * Holds typed references to the views of fragment_publish_q_r and the static ways to obtain them.
 * The views are a back image, two switch rows for publishing the homepage and the QR, a homepage
 * progress bar, and a text link. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with this layout id; those without a component pass DataBindingUtil's default one. bind wraps an
 * already inflated view, and the constructor assigns each field once, in parameter order.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_publish_q_r: the "publish homepage" and "publish QR" switches, the homepage
 * progress bar and the "show QR" link.
 */
public abstract class FragmentPublishQRBinding extends ViewDataBinding {
  /**
   * The fields are final and non-null. The constructor sets each one from the mapped view array
   * and nothing reassigns them.
   */
  @NonNull
  public final ConstraintLayout constraintPublishHomepage;

  @NonNull
  public final ConstraintLayout constraintPublishQr;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ProgressBar progressPublishHomepageDownload;

  @NonNull
  public final TextView textShowQr;

  @NonNull
  public final SwitchCompat togglePublishHomepage;

  @NonNull
  public final SwitchCompat togglePublishQr;

  protected FragmentPublishQRBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout constraintPublishHomepage, ConstraintLayout constraintPublishQr,
      ImageView imageBack, ProgressBar progressPublishHomepageDownload, TextView textShowQr,
      SwitchCompat togglePublishHomepage, SwitchCompat togglePublishQr) {
    // The observable field count goes to ViewDataBinding. The implementation of this layout passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintPublishHomepage = constraintPublishHomepage;
    this.constraintPublishQr = constraintPublishQr;
    this.imageBack = imageBack;
    this.progressPublishHomepageDownload = progressPublishHomepageDownload;
    this.textShowQr = textShowQr;
    this.togglePublishHomepage = togglePublishHomepage;
    this.togglePublishQr = togglePublishQr;
  }

  @NonNull
  public static FragmentPublishQRBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so the result matches the deprecated four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentPublishQRBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id selects the binding class and the view mapping that inflateInternal applies.
    return ViewDataBinding.<FragmentPublishQRBinding>inflateInternal(inflater, R.layout.fragment_publish_q_r, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPublishQRBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentPublishQRBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment. Adding getRoot() to a container is left to the
    // caller.
    return ViewDataBinding.<FragmentPublishQRBinding>inflateInternal(inflater, R.layout.fragment_publish_q_r, null, false, component);
  }

  @NonNull
  public static FragmentPublishQRBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentPublishQRBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_publish_q_r hierarchy for this cast to
    // hold.
    return (FragmentPublishQRBinding)bind(component, view, R.layout.fragment_publish_q_r);
  }
}
