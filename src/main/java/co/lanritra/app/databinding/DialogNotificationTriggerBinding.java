/*
 * Exposes the image, the two text views and the two buttons of
 * R.layout.dialog_notification_trigger as public final fields, plus static entry points that
 * inflate that layout or wrap a view inflated from it. Overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and delegate to deprecated versions taking it as Object.
 * Those pass the layout id to ViewDataBinding.inflateInternal or bind. The binding sets no
 * content, so callers fill in the views themselves.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding for the dialog_notification_trigger layout: a notification's picture, title,
 * description and its video and close buttons. The layout declares no variables.
 */
public abstract class DialogNotificationTriggerBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonWatchVideo;

  @NonNull
  public final ImageView imageNotification;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  /**
   * Stores the five views exactly as passed; the subclass pulls them from its bindings array in
   * this parameter order, and _localFieldCount goes to ViewDataBinding as the number of
   * observables watched.
   */
  protected DialogNotificationTriggerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonClose, Button buttonWatchVideo, ImageView imageNotification,
      TextView textDescription, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClose = buttonClose;
    this.buttonWatchVideo = buttonWatchVideo;
    this.imageNotification = imageNotification;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  /**
   * The new views join root only when attachToRoot is true; otherwise root, if non-null, only
   * supplies layout parameters.
   */
  @NonNull
  public static DialogNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogNotificationTriggerBinding>inflateInternal(inflater, R.layout.dialog_notification_trigger, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, so root layout size attributes are ignored until it is
   * attached.
   */
  @NonNull
  public static DialogNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogNotificationTriggerBinding>inflateInternal(inflater, R.layout.dialog_notification_trigger, null, false, component);
  }

  /**
   * Builds a binding over a view already inflated from this layout, without inflating again.
   */
  @NonNull
  public static DialogNotificationTriggerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static DialogNotificationTriggerBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogNotificationTriggerBinding)bind(component, view, R.layout.dialog_notification_trigger);
  }
}
