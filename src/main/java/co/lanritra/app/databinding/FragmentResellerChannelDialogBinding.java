/*
 * Holds typed references to the publish and unpublish rows of fragment_reseller_channel_dialog and
 * the static ways to obtain them. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with this layout id, and the overloads without a component pass DataBindingUtil's default one.
 * bind wraps a view already inflated from this layout. The constructor sets both row fields once,
 * in parameter order, so a subclass must pass the rows in that order.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for fragment_reseller_channel_dialog: publish the catalogue to the reseller channel,
 * or take it off.
 */
public abstract class FragmentResellerChannelDialogBinding extends ViewDataBinding {
  /**
   * Final and non-null, set only in the constructor. Both rows come from the same inflated
   * hierarchy.
   */
  @NonNull
  public final LinearLayout linearPublishReseller;

  @NonNull
  public final LinearLayout linearUnpublishReseller;

  /**
   * The observable field count is handed straight to ViewDataBinding; the two rows are then
   * stored.
   */
  protected FragmentResellerChannelDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout linearPublishReseller, LinearLayout linearUnpublishReseller) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearPublishReseller = linearPublishReseller;
    this.linearUnpublishReseller = linearUnpublishReseller;
  }

  @NonNull
  public static FragmentResellerChannelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so this form and the deprecated four-argument form build the
    // same binding.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentResellerChannelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides the binding class and the view mapping that inflateInternal applies.
    return ViewDataBinding.<FragmentResellerChannelDialogBinding>inflateInternal(inflater, R.layout.fragment_reseller_channel_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentResellerChannelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentResellerChannelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false inflates the dialog content detached. The caller attaches getRoot()
    // where needed.
    return ViewDataBinding.<FragmentResellerChannelDialogBinding>inflateInternal(inflater, R.layout.fragment_reseller_channel_dialog, null, false, component);
  }

  @NonNull
  public static FragmentResellerChannelDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentResellerChannelDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_reseller_channel_dialog hierarchy for this
    // cast to hold.
    return (FragmentResellerChannelDialogBinding)bind(component, view, R.layout.fragment_reseller_channel_dialog);
  }
}
