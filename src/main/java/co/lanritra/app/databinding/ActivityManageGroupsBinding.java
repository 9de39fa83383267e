/*
 * Exposes the views of activity_manage_groups as final fields and holds one click listener that
 * the concrete subclass applies to several of them. A screen inflates or binds the layout through
 * the static factories, all of which end in ViewDataBinding with R.layout.activity_manage_groups,
 * and then calls setListener. The subclass stores the listener in mListener, marks itself dirty,
 * and sets it on the views during the next binding pass. getListener hands back whatever was
 * stored last.
 */
package co.lanritra.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import co.lanritra.app.R;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Binding for the manage groups screen: the collapsing header, the plain, search and
 * selection toolbars, the group list with its state panel, and the create-group buttons.
 */
public abstract class ActivityManageGroupsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  /**
   * fabAddExistingGroup and fabCreateGroup come from the com.github.clans.fab library, like
   * fabMenu. fabCreateCustomerGroup is the Material FloatingActionButton, so code that handles all
   * three buttons cannot assume a single type.
   */
  @NonNull
  public final com.github.clans.fab.FloatingActionButton fabAddExistingGroup;

  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton fabCreateCustomerGroup;

  @NonNull
  public final com.github.clans.fab.FloatingActionButton fabCreateGroup;

  @NonNull
  public final FloatingActionMenu fabMenu;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final ImageView imageSearch;

  @NonNull
  public final LinearLayout linearStateContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerManageGroups;

  @NonNull
  public final RelativeLayout relativeHeader;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textRetry;

  @NonNull
  public final TextView textToolbarSubtitle;

  @NonNull
  public final TextView textToolbarTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Three Toolbar fields share this layout: toolbar, toolbarSearch and toolbarSelection. Nothing
   * in this binding changes their visibility, so switching between them is up to the caller.
   */
  @NonNull
  public final Toolbar toolbarSearch;

  @NonNull
  public final Toolbar toolbarSelection;

  @Bindable
  protected OnClickListener mListener;

  /**
   * The views come from the bindings array of the generated subclass, in this argument order;
   * _localFieldCount is how many observables that subclass watches.
   */
  protected ActivityManageGroupsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, com.github.clans.fab.FloatingActionButton fabAddExistingGroup,
      com.google.android.material.floatingactionbutton.FloatingActionButton fabCreateCustomerGroup,
      com.github.clans.fab.FloatingActionButton fabCreateGroup, FloatingActionMenu fabMenu,
      FrameLayout frameContainer, ImageView imageBack, ImageView imageSearch,
      LinearLayout linearStateContainer, ProgressBar progress, RecyclerView recyclerManageGroups,
      RelativeLayout relativeHeader, TextView textMessage, TextView textRetry,
      TextView textToolbarSubtitle, TextView textToolbarTitle, Toolbar toolbar,
      Toolbar toolbarSearch, Toolbar toolbarSelection) {
    // The parameter order must match the subclass's argument list exactly. Several parameters
    // share a type, such as textMessage and textRetry, so swapping them would still compile but
    // bind the wrong view.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.fabAddExistingGroup = fabAddExistingGroup;
    this.fabCreateCustomerGroup = fabCreateCustomerGroup;
    this.fabCreateGroup = fabCreateGroup;
    this.fabMenu = fabMenu;
    this.frameContainer = frameContainer;
    this.imageBack = imageBack;
    this.imageSearch = imageSearch;
    this.linearStateContainer = linearStateContainer;
    this.progress = progress;
    this.recyclerManageGroups = recyclerManageGroups;
    this.relativeHeader = relativeHeader;
    this.textMessage = textMessage;
    this.textRetry = textRetry;
    this.textToolbarSubtitle = textToolbarSubtitle;
    this.textToolbarTitle = textToolbarTitle;
    this.toolbar = toolbar;
    this.toolbarSearch = toolbarSearch;
    this.toolbarSelection = toolbarSelection;
  }

  /**
   * The subclass stores the listener, schedules a rebind and, on the next pass, sets it as the
   * click listener of the views wired to it. Passing null clears those click listeners.
   */
  public abstract void setListener(@Nullable OnClickListener listener);

  @Nullable
  public OnClickListener getListener() {
    // Returns the stored reference rather than a wrapper, so it is the same object passed to
    // setListener, or null.
    return mListener;
  }

  @NonNull
  public static ActivityManageGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityManageGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed here, so the returned binding always matches activity_manage_groups.
    return ViewDataBinding.<ActivityManageGroupsBinding>inflateInternal(inflater, R.layout.activity_manage_groups, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityManageGroupsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityManageGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root is detached and the caller must attach it.
    return ViewDataBinding.<ActivityManageGroupsBinding>inflateInternal(inflater, R.layout.activity_manage_groups, null, false, component);
  }

  @NonNull
  public static ActivityManageGroupsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static ActivityManageGroupsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_manage_groups layout, or the cast fails.
    return (ActivityManageGroupsBinding)bind(component, view, R.layout.activity_manage_groups);
  }
}
