/*
 * Abstract binding for the item_notification_trigger layout that holds its card, icon, row
 * container and four text views as public final fields, set once in the constructor. Callers
 * create it through the static inflate overloads, which pass the fixed layout id to
 * ViewDataBinding.inflateInternal, or attach it to an already inflated view through bind. The
 * overloads without a component argument fill in DataBindingUtil's default component. A concrete
 * subclass supplies the actual view objects.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import co.lanritra.app.R;

/**
 * Binding base for the item_notification_trigger layout: one notification row with its icon,
 * title, subtitle, date and "new" badge. The layout declares no variables.
 */
public abstract class ItemNotificationTriggerBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imageNotification;

  @NonNull
  public final LinearLayout linearRow;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textNewBadge;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * The view arguments come from the mapped bindings array of the generated subclass, in
   * alphabetical order of the field names; _localFieldCount is how many observables that
   * subclass watches.
   */
  protected ItemNotificationTriggerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cardView, ImageView imageNotification, LinearLayout linearRow,
      TextView textDate, TextView textNewBadge, TextView textSubtitle, TextView textTitle) {
    // The component and root go to ViewDataBinding first. The view fields are then assigned once
    // and, being final, never change.
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.imageNotification = imageNotification;
    this.linearRow = linearRow;
    this.textDate = textDate;
    this.textNewBadge = textNewBadge;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @NonNull
  public static ItemNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated card to root at once. False uses root only for layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so every overload produces a binding for the same layout.
    return ViewDataBinding.<ItemNotificationTriggerBinding>inflateInternal(inflater, R.layout.item_notification_trigger, root, attachToRoot, component);
  }

  @NonNull
  public static ItemNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemNotificationTriggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the inflated root gets no layout parameters from a container and
    // stays detached.
    return ViewDataBinding.<ItemNotificationTriggerBinding>inflateInternal(inflater, R.layout.item_notification_trigger, null, false, component);
  }

  @NonNull
  public static ItemNotificationTriggerBinding bind(@NonNull View view) {
    // Routes through the deprecated overload with the default component, which does the cast.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ItemNotificationTriggerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated item_notification_trigger layout, or the cast fails.
    return (ItemNotificationTriggerBinding)bind(component, view, R.layout.item_notification_trigger);
  }
}
