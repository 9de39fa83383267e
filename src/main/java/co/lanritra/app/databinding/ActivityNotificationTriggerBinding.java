/*
 * Exposes the four views of the activity_notification_trigger layout that have ids as final
 * fields, and provides the inflate and bind entry points for that layout. The concrete binding
 * pulls these views out of its mapped bindings array and passes them to the constructor, which
 * only stores them. Every inflate overload ends in ViewDataBinding.inflateInternal with this
 * layout's id, and the short ones only fill in DataBindingUtil.getDefaultComponent().
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for the activity_notification_trigger layout: the notification feed's toolbar, list,
 * loader and empty text. The layout declares no variables.
 */
public abstract class ActivityNotificationTriggerBinding extends ViewDataBinding {
  /**
   * Each view field is assigned once in the constructor and is non-null as long as the layout
   * keeps the matching id.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerNotifications;

  @NonNull
  public final TextView textEmpty;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Arguments come in alphabetical field order, not layout order, and the subclass casts each
   * bindings slot to fit. Adding a view with an id therefore changes this signature and that call
   * together.
   */
  protected ActivityNotificationTriggerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, RecyclerView recyclerNotifications,
      TextView textEmpty, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.recyclerNotifications = recyclerNotifications;
    this.textEmpty = textEmpty;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params; with true, the inflated tree is
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNotificationTriggerBinding>inflateInternal(inflater, R.layout.activity_notification_trigger, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params the root declares in XML have no parent to
    // apply them until the view is added to one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNotificationTriggerBinding>inflateInternal(inflater, R.layout.activity_notification_trigger, null, false, component);
  }

  @NonNull
  public static ActivityNotificationTriggerBinding bind(@NonNull View view) {
    // Wraps an existing view tree, such as an activity's content view, instead of inflating a new
    // one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityNotificationTriggerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_notification_trigger layout, or the cast fails.
    return (ActivityNotificationTriggerBinding)bind(component, view, R.layout.activity_notification_trigger);
  }
}
