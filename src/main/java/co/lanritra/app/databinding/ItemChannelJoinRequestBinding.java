/*
 * Declares the data binding for a channel join-request row. Eight views are exposed as public
 * fields, and a click listener and a ChannelJoinRequestModel are held with getters, while their
 * setters are left to the implementation. Every inflate and bind overload ends at the
 * item_channel_join_request layout, filling in DataBindingUtil's default component when none is
 * passed.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;
import co.lanritra.app.repository.network.dealernetwork.ChannelJoinRequestModel;

public abstract class ItemChannelJoinRequestBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView textAccept;

  @NonNull
  public final TextView textCompanyName;

  @NonNull
  public final TextView textEmails;

  @NonNull
  public final TextView textPhones;

  @NonNull
  public final TextView textPublishedAt;

  @NonNull
  public final TextView textReject;

  @NonNull
  public final TextView textUserName;

  /**
   * Protected so the implementation's setters can store it; the getters return the last value set,
   * whether or not a rebind has run yet.
   */
  @Bindable
  protected View.OnClickListener mListener;

  @Bindable
  protected ChannelJoinRequestModel mData;

  /**
   * Views are passed in already resolved, so this parameter order must match the order in which
   * the implementation reads them from its slot array.
   */
  protected ItemChannelJoinRequestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progress, TextView textAccept, TextView textCompanyName, TextView textEmails,
      TextView textPhones, TextView textPublishedAt, TextView textReject, TextView textUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
    this.textAccept = textAccept;
    this.textCompanyName = textCompanyName;
    this.textEmails = textEmails;
    this.textPhones = textPhones;
    this.textPublishedAt = textPublishedAt;
    this.textReject = textReject;
    this.textUserName = textUserName;
  }

  public abstract void setListener(@Nullable View.OnClickListener Listener);

  @Nullable
  public View.OnClickListener getListener() {
    return mListener;
  }

  public abstract void setData(@Nullable ChannelJoinRequestModel Data);

  @Nullable
  public ChannelJoinRequestModel getData() {
    return mData;
  }

  @NonNull
  public static ItemChannelJoinRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, and when attachToRoot is true the inflated view is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemChannelJoinRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemChannelJoinRequestBinding>inflateInternal(inflater, R.layout.item_channel_join_request, root, attachToRoot, component);
  }
  @NonNull
  public static ItemChannelJoinRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static ItemChannelJoinRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is used here, so the row is inflated detached and without parent layout
    // parameters.
    return ViewDataBinding.<ItemChannelJoinRequestBinding>inflateInternal(inflater, R.layout.item_channel_join_request, null, false, component);
  }
  public static ItemChannelJoinRequestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static ItemChannelJoinRequestBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_channel_join_request, and the result is cast to this type.
    return (ItemChannelJoinRequestBinding)bind(component, view, R.layout.item_channel_join_request);
  }
}
