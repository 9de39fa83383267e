/*
 * Gives typed, final access to the views of one inflated join request list and offers two ways to
 * get an instance: inflate the layout anew, or bind a view already inflated from it. Every inflate
 * overload ends in inflateInternal and every bind overload in the base bind lookup, all with the
 * same layout id, and that id decides which concrete binding fills the fields. The fields are set
 * once in the constructor, so they stay tied to the view tree of a single inflation.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for fragment_channel_join_request_list: the list of join requests, its progress bar and
 * the no-network state with a retry button.
 */
public abstract class FragmentChannelJoinRequestListBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final LinearLayout linearNoNetwork;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerRequests;

  @NonNull
  public final TextView textMessage;

  protected FragmentChannelJoinRequestListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonRetry, LinearLayout linearNoNetwork, ProgressBar progress,
      RecyclerView recyclerRequests, TextView textMessage) {
    // The base class has to be set up before any field. It keeps the root view and the number of
    // watched observables, which the concrete binding passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRetry = buttonRetry;
    this.linearNoNetwork = linearNoNetwork;
    this.progress = progress;
    this.recyclerRequests = recyclerRequests;
    this.textMessage = textMessage;
  }

  @NonNull
  public static FragmentChannelJoinRequestListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil. root supplies layout params, and when
    // attachToRoot is true the inflated tree is added to it at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentChannelJoinRequestListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // component may be null. The layout id, not the declared return type, picks the concrete class
    // that is built.
    return ViewDataBinding.<FragmentChannelJoinRequestListBinding>inflateInternal(inflater, R.layout.fragment_channel_join_request_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChannelJoinRequestListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view's layout_ attributes are not resolved against any
    // container until it is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentChannelJoinRequestListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentChannelJoinRequestListBinding>inflateInternal(inflater, R.layout.fragment_channel_join_request_list, null, false, component);
  }

  @NonNull
  public static FragmentChannelJoinRequestListBinding bind(@NonNull View view) {
    // view must be the root of an already inflated fragment_channel_join_request_list, because the
    // lookup matches the view to that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static FragmentChannelJoinRequestListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from this layout. Any other view gives a binding of
    // another type or none at all.
    return (FragmentChannelJoinRequestListBinding)bind(component, view, R.layout.fragment_channel_join_request_list);
  }
}
