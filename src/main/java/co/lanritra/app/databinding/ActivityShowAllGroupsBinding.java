/*
 * Gives typed, final access to the six id-bearing views of activity_show_all_groups. It also
 * provides static entry points to inflate that layout or to wrap a view already inflated from it.
 * The overloads without a component look up DataBindingUtil's default component and delegate to
 * the deprecated Object-taking ones, which hand the layout id to ViewDataBinding. The subclass
 * then supplies the views through the protected constructor.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

/**
 * Binding for activity_show_all_groups: the groups that can be added to the allowed or blocked groups, their loading state and the add button.
 */
public abstract class ActivityShowAllGroupsBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonAddGroups;

  @NonNull
  public final LinearLayout linearStateContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerGroups;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Arguments come in the alphabetical order of the fields, not layout order; the subclass takes
   * each from the bindings slot that sViewsWithIds gave its id, for example buttonAddGroups from
   * slot 6.
   */
  protected ActivityShowAllGroupsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonAddGroups, LinearLayout linearStateContainer, ProgressBar progress, RecyclerView recyclerGroups, TextView textMessage, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAddGroups = buttonAddGroups;
    this.linearStateContainer = linearStateContainer;
    this.progress = progress;
    this.recyclerGroups = recyclerGroups;
    this.textMessage = textMessage;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityShowAllGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityShowAllGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its id and returns the binding for the new root; with
    // attachToRoot false, root only supplies layout params.
    return ViewDataBinding.<ActivityShowAllGroupsBinding>inflateInternal(inflater, R.layout.activity_show_all_groups, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShowAllGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityShowAllGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With null and false, the XML root's layout params are not applied and the view is left
    // unattached.
    return ViewDataBinding.<ActivityShowAllGroupsBinding>inflateInternal(inflater, R.layout.activity_show_all_groups, null, false, component);
  }

  @NonNull
  public static ActivityShowAllGroupsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityShowAllGroupsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to build for the view before the result is
    // cast.
    return (ActivityShowAllGroupsBinding)bind(component, view, R.layout.activity_show_all_groups);
  }
}
